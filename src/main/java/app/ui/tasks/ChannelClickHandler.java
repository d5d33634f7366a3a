/*
 * Passes a tapped channel row to the adapter's onClick with its item and position.
 */
package app.ui.tasks;

import android.view.View;

/** Handles click on channel row. */
public final class ChannelClickHandler implements View.OnClickListener {
    public final ChannelViewHolder holder;
    public final ChannelAdapter adapter;

    public ChannelClickHandler(ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.b();
        // Clicks whose position from holder.b() is negative or past the last item are ignored.
        if (pos >= 0 && pos < adapter.items.size()) {
            adapter.onClick.invoke(adapter.items.get(pos), pos);
        }
    }
}
