/*
 * Moves focus into the VOD screen once its lists have children: kind 0 targets the grid, and any
 * other kind targets the category list.
 */
package app.ui.tasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.VodActivity;

public final class FocusRunnable implements Runnable {
    public final int kind;
    public final VodActivity activity;

    public FocusRunnable(VodActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        VodActivity activity = this.activity;
        switch (kind) {
            case 0:
                RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid);
                // getChildAt(0) is the first attached child view, which need not be adapter
                // position 0; with no children laid out yet, nothing is focused.
                View firstCard = grid.getChildAt(0);
                if (firstCard != null) {
                    firstCard.requestFocus();
                    return;
                }
                return;
            default:
                RecyclerView categories = (RecyclerView) activity.findViewById(R.id.categories);
                View firstCategory = categories.getChildAt(0);
                if (firstCategory != null) {
                    firstCategory.requestFocus();
                    return;
                }
                return;
        }
    }
}
