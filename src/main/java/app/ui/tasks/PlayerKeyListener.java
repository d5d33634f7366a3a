/*
 * Maps remote up and down presses on a view to volume steps on the player.
 */
package app.ui.tasks;

import android.view.KeyEvent;
import android.view.View;

import pl.evrevik.app.ui.PlayerActivity;

public final class PlayerKeyListener implements View.OnKeyListener {
    public final PlayerActivity activity;

    public PlayerKeyListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN (0) is handled. DPAD_UP (19) raises the volume by 1 and DPAD_DOWN (20)
        // lowers it by 1, and both events are consumed. Key-up events and other keys return false
        // and pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                activity.adjustVolume(1, false);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                activity.adjustVolume(-1, false);
                return true;
            }
        return false;
    }
}
