/*
 * Runs one deferred step chosen by index, with target and position as its inputs: focusing a list
 * row, passing position to an int callback or an audio focus listener, sending an analytics event,
 * calling t on a SideSheetBehavior's view, or queuing work on a player's state queue. Target is
 * cast per branch, so it must match the index given.
 */
package app.ui.tasks;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;

import analytics.EventCollector;
import analytics.IndexedListener;
import audio.FocusRequest;
import callbacks.IntCallback;
import checks.Conditions;
import common.HandlerWrapper;
import common.StateQueue;
import exo.IndexedTask;
import exo.PlaybackInternals;
import exo.PlayerFacade;
import exo.SlotOwner;
import media.IndexedRunnable;
import session.SessionHost;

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
          RecyclerView.ViewHolder holder = list.H(position);
          // When H returns null, nothing is focused.
          if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
              itemView.requestFocus();
            }
          }
          return;
        }
      case 1:
        ((IntCallback) target)
            .call(position);
        return;
      case 2:
        ((FocusRequest) target)
            .listener.onAudioFocusChange(position);
        return;
      case 3:
        {
          PlaybackInternals internals = (PlaybackInternals) target;
          EventCollector collector = internals.analytics;
          int currentGroupIndex = ((SlotOwner) internals.slots[position].owner).groupIndex;
          collector.sendEvent(collector.currentEventTime(), 1033, new IndexedListener(5));
          return;
        }
      case 4:
        {
          SideSheetBehavior behavior = (SideSheetBehavior) target;
          View view = (View) behavior.p.get();
          // When p yields null, t is not called.
          if (view != null) {
            behavior.t(view, position, false);
          }
          return;
        }
      default:
        {
          PlayerFacade player = ((SessionHost) target).player;
          StateQueue queue = player.impl.stateQueue;
          IndexedTask task = new IndexedTask(position, 2);
          // must run on the queue's looper thread
          Conditions.checkState(
              Looper.myLooper() == ((HandlerWrapper) queue.looperHandler).handler.getLooper());
          // The count is raised before the post, so it already covers the queued task when apply
          // runs.
          queue.pendingCount++;
          queue.post(new IndexedRunnable(queue, 14, task));
          Integer value = (Integer) queue.value;
          queue.apply(position);
          return;
        }
    }
  }

  public DeferredActionRunnable(PlaybackInternals target, int position, boolean unused) {
    // Fixes index 3, so this form always runs the analytics branch with the given position.
    this.index = 3;
    this.target = target;
    this.position = position;
  }
}
