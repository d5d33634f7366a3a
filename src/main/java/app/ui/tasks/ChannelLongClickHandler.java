/*
 * Passes a long-pressed channel row to the adapter's onLongClick with its item and position,
 * skipping positions from holder.getBindingAdapterPosition() outside items.
 */
package app.ui.tasks;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** Handles long click on channel row. */
public final class ChannelLongClickHandler implements View.OnLongClickListener {
    public final RecyclerView.ViewHolder holder;
    public final ItemAdapter adapter;

    public ChannelLongClickHandler(RecyclerView.ViewHolder holder, ItemAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = holder.getBindingAdapterPosition();
        if (pos >= 0 && pos < adapter.items.size()) {
            adapter.onLongClick.invoke(adapter.items.get(pos), pos);
        }
        // Returns true even when the position was skipped, so the long press is always consumed.
        return true;
    }
}
