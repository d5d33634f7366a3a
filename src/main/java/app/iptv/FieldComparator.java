package app.iptv;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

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
                return ComparisonsKt.compareValues(((Episode) object).episode, ((Episode) object2).episode);
            }
            case 1: {
                return ComparisonsKt.compareValues(((EpgEvent) object).start, ((EpgEvent) object2).start);
            }
            case 2: {
                return ComparisonsKt.compareValues(((EpgEvent) object).start, ((EpgEvent) object2).start);
            }
            default: {
                return ComparisonsKt.compareValues(((Episode) object).episode, ((Episode) object2).episode);
            }
        }
    }
}
