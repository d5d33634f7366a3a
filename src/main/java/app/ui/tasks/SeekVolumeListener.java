/*
 * Applies seek bar drags directly to the device media volume, then refreshes the player's volume
 * display and top controls.
 */
package app.ui.tasks;

import android.media.AudioManager;
import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;
import pl.evrevik.app.ui.PlayerActivity;

public final class SeekVolumeListener implements SeekBar.OnSeekBarChangeListener {

    public final PlayerActivity activity;

    public SeekVolumeListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "sb");
        // Only user changes are applied; progress set from code is ignored.
        if (fromUser) {
            PlayerActivity playerActivity = this.activity;
            // Progress is used as the volume index for stream type 3, the music stream, with no
            // flags, so the bar's range must match that stream's index range, e.g. a maximum of 15
            // for a 15-step stream.
            playerActivity.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            playerActivity.updateVolumeUi();
            playerActivity.showVodTop();
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start and stop only null-check the bar and change nothing.
        Intrinsics.checkNotNullParameter(seekBar, "sb");
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "sb");
    }
}
