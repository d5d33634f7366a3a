/*
 * Runs one deferred step chosen by index, with target and position as its inputs: focusing a list
 * row. Target is cast per branch, so it must match the index given.
 */
package app.ui.tasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Deferred action — index selects the operation. */
public final class DeferredActionRunnable implements Runnable {
  public final int index;
  public final Object target;
  public final int position;

  public DeferredActionRunnable(int position, int index, Object target) {
    this.index = index;
    this.target = target;
    this.position = position;
  }

  @Override
  public void run() {
    switch (index) {
      case 0:
        {
          // focus the row at position
          RecyclerView list = (RecyclerView) target;
          RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
          // When no holder is laid out at position, nothing is focused.
          if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
              itemView.requestFocus();
            }
          }
          return;
        }
    }
  }

}
