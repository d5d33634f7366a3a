package app.iptv;

import app.core.CoreFunctions;

import java.util.Comparator;

public final class FieldComparator implements Comparator {
    public final int kind;
    public FieldComparator(int n) {
        super();
        this.kind = n;
    }
    @Override
    public final int compare(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                return CoreFunctions.compareValues(((Episode) object).episode, ((Episode) object2).episode);
            }
            case 1: {
                return CoreFunctions.compareValues(((OrderedItem) object).order, ((OrderedItem) object2).order);
            }
            case 2: {
                return CoreFunctions.compareValues(((OrderedItem) object).order, ((OrderedItem) object2).order);
            }
            default: {
                return CoreFunctions.compareValues(((Episode) object).episode, ((Episode) object2).episode);
            }
        }
    }
}
