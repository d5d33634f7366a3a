/*
 * Listens to a LiveActivity's player and reacts to one callback only, onPlayerError;
 * every other callback is left empty. On that error it reloads the current channel with a rebuilt
 * media item, unless the channel URL is an HLS playlist.
 */
package app.ui.tasks;

import java.util.List;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import pl.evrevik.app.ui.LiveActivity;
import app.iptv.Channel;

public final class PlayerListener implements Player.Listener {
    public final LiveActivity liveActivity;
    public final ExoPlayer player;

    public PlayerListener(LiveActivity liveActivity, ExoPlayer player) {
        this.liveActivity = liveActivity;
        this.player = player;
    }

    @Override
    public final void onCues(androidx.media3.common.text.CueGroup cueGroup) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The channel is read when the error arrives, so the retry uses whatever channel is
        // current then; with none set, nothing happens.
        Channel channel = this.liveActivity.currentChannel;
        if (channel != null) {
            String url = channel.streamUrl;
            // On error, non-HLS streams are retried with a rebuilt media item
            if (!StringsKt.contains(url, ".m3u8", false)) {
                // buildMediaItem is called with true, the item is set on the same player, and then
                // it is prepared again.
                MediaItem mediaItem = PlaybackQueue.buildMediaItem(url, true);
                ExoPlayer player = this.player;
                player.setMediaItem(mediaItem);
                player.prepare();
            }
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onCues(List cues) {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
    }

    /**
     * onPlayerErrorChanged also receives an error object but stays empty; only onPlayerError
     * triggers a reload.
     */
    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onDeviceInfoChanged(androidx.media3.common.DeviceInfo deviceInfo) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }
}
