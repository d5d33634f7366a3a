/*
 * Moves focus into the VOD screen once its lists have children: kind 0 targets the grid, and any
 * other kind targets the category list.
 */
package app.ui.tasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.VodActivity;

public final class FocusRunnable implements Runnable {
    public final int kind;
    public final VodActivity activity;

    public FocusRunnable(VodActivity vodActivity, int i) {
        this.kind = i;
        this.activity = vodActivity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        VodActivity activity = this.activity;
        switch (i) {
            case 0:
                HashSet set = VodActivity.unlockedCategories;
                RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.grid);
                // getChildAt(0) is the first attached child view, which need not be adapter
                // position 0; with no children laid out yet, nothing is focused.
                View childAt = recyclerView.getChildAt(0);
                if (childAt != null) {
                    childAt.requestFocus();
                    return;
                }
                return;
            default:
                RecyclerView recyclerView2 = (RecyclerView) activity.findViewById(R.id.categories);
                View childAt2 = recyclerView2.getChildAt(0);
                if (childAt2 != null) {
                    childAt2.requestFocus();
                    return;
                }
                return;
        }
    }
}
