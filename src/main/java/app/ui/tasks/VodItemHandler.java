/*
 * Handles item actions on the VOD screen, chosen by kind: 0 selects a category, 1 runs a gated
 * check for a category, 2 opens the detail screen for an item, and any other kind toggles the
 * item's favorite. The second argument is the position.
 */
package app.ui.tasks;

import android.content.Intent;

import pl.evrevik.app.ui.DetailActivity;
import pl.evrevik.app.ui.VodActivity;
import app.iptv.Category;
import app.iptv.ContentRepository;
import app.iptv.VodItem;
import app.update.BrandUpdateManager;
import app.update.Prefs;
import app.util.UiHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VodItemHandler implements Function2 {
    public final int kind;
    public final VodActivity activity;

    public VodItemHandler(VodActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object item, final Object extra) {
        final Unit unit = Unit.INSTANCE;
        final VodActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                Category category = (Category) item;
                // Only kind 0 unboxes the position, so a null extra throws here; the other kinds
                // never read it.
                int index = ((Integer) extra).intValue();
                Intrinsics.checkNotNullParameter(category, "c");
                activity.onCategorySelected(category, index, true);
                return unit;
            case 1:
                Category category2 = (Category) item;
                Integer index2 = (Integer) extra;
                Intrinsics.checkNotNullParameter(category2, "c");
                // Categories whose id starts with "__" are skipped; the right PIN toggles the lock
                // of any other and rebuilds the category rows.
                if (!StringsKt.startsWith(category2.id, "__", false)) {
                    BrandUpdateManager.askParentalPin(activity, () -> {
                        Prefs.toggleStringSetItem("lock_" + ContentRepository.getPlaylistId() + "_" + activity.getStreamType().value, category2.id);
                        activity.refreshCategories();
                        return Unit.INSTANCE;
                    });
                }
                return unit;
            case 2:
                VodItem item2 = (VodItem) item;
                Integer index3 = (Integer) extra;
                Intrinsics.checkNotNullParameter(item2, "item");
                String id = item2.id;
                // The item is recorded as recent before the detail screen starts, and that screen
                // gets only the id and the series flag.
                ContentRepository.addRecent(activity.getStreamType(), id);
                Intent intent = new Intent(activity, DetailActivity.class).putExtra("id", id).putExtra("series", activity.isSeries());
                activity.startActivity(intent);
                return unit;
            default:
                VodItem item3 = (VodItem) item;
                Integer num = (Integer) extra;
                Intrinsics.checkNotNullParameter(item3, "item");
                // The result of toggleFavorite picks which of the two messages is shown.
                boolean added = ContentRepository.toggleFavorite(activity.getStreamType(), item3.id);
                UiHelper.showToast(activity, added ? "Dodano do ulubionych" : "Usuni\u0119to z ulubionych");
                ItemAdapter adapter = activity.gridAdapter;
                if (adapter != null) {
                    // The grid is redrawn after every toggle; an unset gridAdapter ends in an
                    // exception instead.
                    adapter.notifyDataSetChanged();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("gridAdapter");
                throw null;
        }
    }
}
