package app.ui.tasks;

import androidx.activity.OnBackPressedCallback;

import pl.evrevik.app.ui.LiveActivity;

/* Back on the live screen: leaves fullscreen when the preview fills the screen, otherwise leaves the screen. */
public final class LiveBackCallback extends OnBackPressedCallback {
    public final LiveActivity activity;

    public LiveBackCallback(LiveActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.fullscreen) {
            activity.exitFullscreen();
        } else {
            activity.finish();
        }
    }
}
