/*
 * Unlocks a category and opens it in its owner activity: index 0 adds the category id to
 * LiveActivity's unlockedIds, any other index adds it to VodActivity's unlockedCategories, and
 * either way the owner's category selection then runs with the stored position and true.
 */
package app.ui.tasks;

import app.iptv.Category;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.VodActivity;

/** Unlocks a category and opens it — index selects the owner activity. */
public final class ChannelActionCallback implements Function0 {
    public final int index;
    public final Category item;
    /**
     * Cast by index, so a LiveActivity must come with index 0 and a VodActivity with any other
     * index.
     */
    public final BaseActivity owner;
    public final int position;

    public ChannelActionCallback(Category item, BaseActivity owner, int position, int index) {
        this.index = index;
        this.item = item;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 0:
                {
                    // LiveActivity — unlock and select category
                    LiveActivity activity = (LiveActivity) owner;
                    // The id is recorded before the selection call runs.
                    LiveActivity.unlockedIds.add(item.id);
                    activity.selectCategory(item, position, true);
                    break;
                }
            default:
                {
                    // VodActivity — unlock and select category
                    VodActivity activity = (VodActivity) owner;
                    VodActivity.unlockedCategories.add(item.id);
                    activity.onCategorySelected(item, position, true);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
