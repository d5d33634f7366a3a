/*
 * Handles item actions on the VOD screen, chosen by kind: 0 selects a category, 1 runs a gated
 * check for a category, 2 opens the detail screen for an item, and any other kind toggles the
 * item's favorite. The second argument is the position.
 */
package app.ui.tasks;

import android.content.Intent;

import java.util.HashSet;

import pl.evrevik.app.ui.DetailActivity;
import pl.evrevik.app.ui.VodActivity;
import app.iptv.Category;
import app.iptv.ContentRepository;
import app.iptv.VodItem;
import app.update.BrandUpdateManager;

public final class VodItemHandler implements t6.p_2{
    public final int kind;
    public final VodActivity activity;

    public VodItemHandler(VodActivity ui, int i) {
        this.kind = i;
        this.activity = ui;
    }

    @Override
    public final Object h(final Object item, final Object extra) {
        final g6.j_2 unitType = g6.j_2.a;
        final VodActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                Category category = (Category) item;
                // Only kind 0 unboxes the position, so a null extra throws here; the other kinds
                // never read it.
                int index = ((Integer) extra).intValue();
                HashSet set = VodActivity.unlockedCategories;
                u6.g_2.e(category, "c");
                activity.onCategorySelected(category, index, true);
                return unitType;
            case 1:
                Category category2 = (Category) item;
                Integer index2 = (Integer) extra;
                HashSet set2 = VodActivity.unlockedCategories;
                u6.g_2.e(category2, "c");
                // Categories whose id starts with "__" are skipped
                if (!c7.r_2.g0(category2.id, "__", false)) {
                    BrandUpdateManager.gate.check(activity, new c7.g_2(activity, 2, category2));
                }
                return unitType;
            case 2:
                VodItem item2 = (VodItem) item;
                Integer index3 = (Integer) extra;
                HashSet set3 = VodActivity.unlockedCategories;
                u6.g_2.e(item2, "item");
                ContentRepository repository = ContentRepository.INSTANCE;
                String id = item2.id;
                // The item is recorded as recent before the detail screen starts, and that screen
                // gets only the id and the series flag.
                ContentRepository.addRecent(activity.getStreamType(), id);
                Intent intent = new Intent(activity, DetailActivity.class).putExtra("id", id).putExtra("series", activity.isSeries());
                activity.startActivity(intent);
                return unitType;
            default:
                VodItem item3 = (VodItem) item;
                Integer num = (Integer) extra;
                HashSet set4 = VodActivity.unlockedCategories;
                u6.g_2.e(item3, "item");
                ContentRepository repository2 = ContentRepository.INSTANCE;
                // The result of toggleFavorite picks which of the two messages is shown.
                boolean added = ContentRepository.toggleFavorite(activity.getStreamType(), item3.id);
                t7.d_2.n0(activity, added ? "Dodano do ulubionych" : "Usuni\u0119to z ulubionych");
                x3.x_2 adapter = activity.gridAdapter;
                if (adapter != null) {
                    // The grid adapter's c() is called after every toggle; an unset gridAdapter
                    // ends in an exception instead.
                    adapter.c();
                    return unitType;
                }
                u6.g_2.j("gridAdapter");
                throw null;
        }
    }
}
