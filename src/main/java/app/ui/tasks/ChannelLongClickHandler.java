/*
 * Passes a long-pressed channel row to the adapter's onLongClick with its item and position,
 * skipping positions from holder.b() outside items.
 */
package app.ui.tasks;

import android.view.View;

/** Handles long click on channel row. */
public final class ChannelLongClickHandler implements View.OnLongClickListener {
    public final ChannelViewHolder holder;
    public final ChannelAdapter adapter;

    public ChannelLongClickHandler(ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = holder.b();
        if (pos >= 0 && pos < adapter.items.size()) {
            adapter.onLongClick.invoke(adapter.items.get(pos), pos);
        }
        // Returns true even when the position was skipped, so the long press is always consumed.
        return true;
    }
}
