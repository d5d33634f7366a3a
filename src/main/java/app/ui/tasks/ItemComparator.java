/*
 * Gathers several sort orders in one Comparator, chosen by kind. Guide entries sort by start. VOD
 * items use the argument order swapped against kind 0, so added sorts the other way. Views sort by
 * top edge or by m0.g0_2.g value, higher first, and the other types sort by their own fields.
 */
package app.ui.tasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.iptv.EpgEvent;
import app.iptv.VodItem;

import java.util.Comparator;
import java.util.WeakHashMap;

public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override public final int compare(Object oa, Object ob) {
        int k = kind;
        switch (k) {
            case 0: return t7.l_2.m(((EpgEvent) oa).start, ((EpgEvent) ob).start);
            case 1: return t7.l_2.m(((VodItem) ob).added, ((VodItem) oa).added);
            case 2: return ((View) oa).getTop() - ((View) ob).getTop();
            case 3: return ((u.i) oa).b - ((u.i) ob).b;
            case 4: {
                x3.l_2 v1 = (x3.l_2) oa; x3.l_2 v2 = (x3.l_2) ob;
                RecyclerView d = v1.d;
                // Kind 4 puts entries with a null d after those that have one. Then a true a comes
                // first, and among equal a, larger b comes first, then smaller c. Example: a true
                // against a false returns -1.
                if ((d == null) != (v2.d == null)) return d == null ? 1 : -1;
                if (v1.a == v2.a) {
                    int r = v2.b - v1.b;
                    if (r == 0) r = v1.c - v2.c;
                    return r == 0 ? 0 : r;
                }
                return ! v1.a ? 1 : -1;
            }
            case 5: {
                WeakHashMap map = m0.o0_2.a;
                float z1 = m0.g0_2.g((View) oa);
                float z2 = m0.g0_2.g((View) ob);
                int result = 0;
                if (z1 > z2) {
                    result = -1;
                } else if (z1 < z2) {
                    result = 1;
                }
                return result;
            }
            default: return t7.l_2.m(((z7.f_2) oa).a, ((z7.f_2) ob).a);
        }
    }
}
