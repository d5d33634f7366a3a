/*
 * Passes a tapped channel row to the adapter's onClick with its item and position.
 */
package app.ui.tasks;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** Handles click on channel row. */
public final class ChannelClickHandler implements View.OnClickListener {
    public final RecyclerView.ViewHolder holder;
    public final ItemAdapter adapter;

    public ChannelClickHandler(RecyclerView.ViewHolder holder, ItemAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getBindingAdapterPosition();
        // Clicks whose position from holder.getBindingAdapterPosition() is negative or past the last item are ignored.
        if (pos >= 0 && pos < adapter.items.size()) {
            adapter.onClick.invoke(adapter.items.get(pos), pos);
        }
    }
}
