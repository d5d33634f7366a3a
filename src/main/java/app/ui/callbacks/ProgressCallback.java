package app.ui.callbacks;

import android.view.View;

import app.ui.tasks.VlcPlayerCallback;
import app.util.UiHelper;

/* The live preview's VLC callback: its buffering indicator shows while libVLC fills the buffer and hides once
 * the picture plays, the stream fails or ends. */
public final class ProgressCallback implements VlcPlayerCallback {
    public final View buffering;

    public ProgressCallback(View buffering) {
        this.buffering = buffering;
    }

    @Override
    public void onPlaybackReady() {
        UiHelper.setVisible(buffering, false);
    }

    @Override
    public void onBufferProgress(float percent) {
        UiHelper.setVisible(buffering, percent < 100f);
    }

    @Override
    public void onVlcError() {
        UiHelper.setVisible(buffering, false);
    }

    @Override
    public void onStreamEnded() {
        UiHelper.setVisible(buffering, false);
    }
}
