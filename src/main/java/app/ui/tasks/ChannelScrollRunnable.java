package app.ui.tasks;

import androidx.recyclerview.widget.RecyclerView;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.LiveActivity;

/* Posted after a live list is filled: kind 0 brings the refilled channel list back to its top, kind 1 puts the
 * focus on the category list. */
public final class ChannelScrollRunnable implements Runnable {
    public final LiveActivity activity;
    public final int kind;

    public ChannelScrollRunnable(LiveActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((RecyclerView) activity.findViewById(R.id.channels)).scrollToPosition(0);
        } else {
            activity.findViewById(R.id.categories).requestFocus();
        }
    }
}
