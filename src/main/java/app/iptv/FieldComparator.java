/*
 * Comparator chosen by kind that orders either episodes by episode number or guide events by start
 * time. It is raw-typed, so passing the wrong element type fails with ClassCastException at
 * compare time.
 */
package app.iptv;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FieldComparator implements Comparator {
    public final int kind;
    public FieldComparator(int kind) {
        super();
        this.kind = kind;
    }
    @Override
    public final int compare(Object first, Object second) {
        // Kinds 1 and 2 both compare EpgEvent.start. Kind 0 and every other value compare
        // Episode.episode. compareValues orders a null before any non-null value.
        switch (this.kind) {
            case 0: {
                return ComparisonsKt.compareValues(((Episode) first).episode, ((Episode) second).episode);
            }
            case 1: {
                return ComparisonsKt.compareValues(((EpgEvent) first).start, ((EpgEvent) second).start);
            }
            case 2: {
                return ComparisonsKt.compareValues(((EpgEvent) first).start, ((EpgEvent) second).start);
            }
            default: {
                return ComparisonsKt.compareValues(((Episode) first).episode, ((Episode) second).episode);
            }
        }
    }
}
