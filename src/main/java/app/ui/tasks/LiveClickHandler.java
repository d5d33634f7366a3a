/*
 * Routes clicks on the live screen to LiveActivity, with kind bound at construction choosing the
 * action: enter fullscreen, toggle fullscreen from the player, toggle the current channel's
 * favourite, or open its archive. The favourite and archive actions read currentChannel at click
 * time, so they act on whichever channel is showing then.
 */
package app.ui.tasks;

import android.content.Intent;
import android.view.View;

import app.iptv.Channel;
import app.iptv.ContentRepository;
import pl.evrevik.app.ui.CatchupActivity;
import pl.evrevik.app.ui.LiveActivity;
import app.util.UiHelper;

/** Handles all LiveActivity view click lambdas. */
public final class LiveClickHandler implements View.OnClickListener {
    public final int kind;
    public final LiveActivity activity;

    public LiveClickHandler(LiveActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // fullscreen button
                activity.enterFullscreen();
                return;
            case 1:
                // player click — toggle fullscreen
                if (activity.fullscreen) {
                    activity.exitFullscreen();
                } else {
                    activity.enterFullscreen();
                }
                return;
            case 2:
                {
                    // favorite toggle
                    Channel channel = activity.currentChannel;
                    if (channel != null) {
                        activity.toggleFavorite(channel);
                    }
                    return;
                }
            default:
                {
                    // catchup button — open archive for current channel
                    Channel channel = activity.currentChannel;
                    if (channel == null) {
                        UiHelper.showToast(activity, "Wybierz kana\u0142");
                    } else if (channel.hasArchive && ContentRepository.client != null) {
                        activity.startActivity(new Intent(activity, CatchupActivity.class).putExtra("id", channel.id));
                    } else {
                        UiHelper.showToast(activity, "Ten kana\u0142 nie ma archiwum");
                    }
                    return;
                }
        }
    }
}
