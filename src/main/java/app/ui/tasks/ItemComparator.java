/*
 * Gathers several sort orders in one Comparator, chosen by kind. Guide entries sort by start. VOD
 * items use the argument order swapped against kind 0, so added sorts the other way. Views sort by
 * top edge.
 */
package app.ui.tasks;

import android.view.View;

import app.iptv.EpgEvent;
import app.iptv.VodItem;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override public final int compare(Object first, Object second) {
        int k = kind;
        switch (k) {
            case 0: return Long.compare(((EpgEvent) first).start, ((EpgEvent) second).start);
            case 1: return Long.compare(((VodItem) second).added, ((VodItem) first).added);
            default: return ((View) first).getTop() - ((View) second).getTop();
        }
    }
}
