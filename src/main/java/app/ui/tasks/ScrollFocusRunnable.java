/*
 * Moves focus to the first child view of a RecyclerView when run, for the episodes, playlists or
 * settings screen selected by kind.
 */
package app.ui.tasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollFocusRunnable implements Runnable {

    public final int kind;

    public final RecyclerView recyclerView;

    public ScrollFocusRunnable(RecyclerView recyclerView, int kind) {
        this.kind = kind;
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        RecyclerView recyclerView = this.recyclerView;
        // All three branches do the same focus request.
        switch (kind) {
            case 0:
                // getChildAt(0) is the first attached child rather than necessarily the first
                // adapter item, and it is null when the list has no children, for example before
                // layout or when empty; focus is then left unchanged.
                View childAt = recyclerView.getChildAt(0);
                if (childAt != null) {
                    childAt.requestFocus();
                    break;
                }
                break;
            case 1:
                View childAt2 = recyclerView.getChildAt(0);
                if (childAt2 != null) {
                    childAt2.requestFocus();
                    break;
                }
                break;
            default:
                View childAt3 = recyclerView.getChildAt(0);
                if (childAt3 != null) {
                    childAt3.requestFocus();
                    break;
                }
                break;
        }
    }
}
