/*
 * Receives player listener callbacks and acts on only a few of them, depending on kind. With kind
 * 0 the target is a PlayerActivity: errors are turned into a readable code name and shown, and
 * playback state changes to 3 and 4 call onPlaybackReady and onStreamEnded. Every other callback
 * takes no action.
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

import pl.evrevik.app.ui.PlayerActivity;

public final class PlayerEventListener implements Player.Listener {

    public final int kind;

    /**
     * Cast on use to PlayerActivity for kind 0.
     */
    public final Object target;

    public PlayerEventListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * No kind responds to cues; the other empty callbacks below likewise only read kind.
     */
    @Override // Player.Listener
    public final void onCues(androidx.media3.common.text.CueGroup cueGroup) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onVideoSizeChanged(VideoSize videoSize) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onRepeatModeChanged(int repeatMode) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onEvents(Player player, final Player.Events events) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onAudioSessionIdChanged(int audioSessionId) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onIsLoadingChanged(boolean isLoading) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onRenderedFirstFrame() {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onPlayerError(PlaybackException error) {
        // Only kind 0 reacts to this error callback; other kinds return without reading the error,
        // while kind 0 rejects a null error through the null check.
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                int code = error.errorCode;
                // The code is matched against each listed value in turn and mapped to its constant
                // name, e.g. 2001 gives ERROR_CODE_IO_NETWORK_CONNECTION_FAILED; an unlisted code
                // of 1000000 or more becomes "custom error code", and any other unlisted code,
                // such as 9999 or -1, becomes "invalid error code".
                String message = code == -100 ? "ERROR_CODE_DISCONNECTED" : code == -6 ? "ERROR_CODE_NOT_SUPPORTED" : code == -4 ? "ERROR_CODE_PERMISSION_DENIED" : code == -3 ? "ERROR_CODE_BAD_VALUE" : code == -2 ? "ERROR_CODE_INVALID_STATE" : code == 7000 ? "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED" : code == 7001 ? "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED" : code == -110 ? "ERROR_CODE_CONTENT_ALREADY_PLAYING" : code == -109 ? "ERROR_CODE_END_OF_PLAYLIST" : code == -108 ? "ERROR_CODE_SETUP_REQUIRED" : code == -107 ? "ERROR_CODE_SKIP_LIMIT_REACHED" : code == -106 ? "ERROR_CODE_NOT_AVAILABLE_IN_REGION" : code == -105 ? "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED" : code == -104 ? "ERROR_CODE_CONCURRENT_STREAM_LIMIT" : code == -103 ? "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED" : code == -102 ? "ERROR_CODE_AUTHENTICATION_EXPIRED" : code == 1000 ? "ERROR_CODE_UNSPECIFIED" : code == 1001 ? "ERROR_CODE_REMOTE_ERROR" : code == 1002 ? "ERROR_CODE_BEHIND_LIVE_WINDOW" : code == 1003 ? "ERROR_CODE_TIMEOUT" : code == 1004 ? "ERROR_CODE_FAILED_RUNTIME_CHECK" : code == 2000 ? "ERROR_CODE_IO_UNSPECIFIED" : code == 2001 ? "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED" : code == 2002 ? "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT" : code == 2003 ? "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE" : code == 2004 ? "ERROR_CODE_IO_BAD_HTTP_STATUS" : code == 2005 ? "ERROR_CODE_IO_FILE_NOT_FOUND" : code == 2006 ? "ERROR_CODE_IO_NO_PERMISSION" : code == 2007 ? "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED" : code == 2008 ? "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE" : code == 3001 ? "ERROR_CODE_PARSING_CONTAINER_MALFORMED" : code == 3002 ? "ERROR_CODE_PARSING_MANIFEST_MALFORMED" : code == 3003 ? "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED" : code == 3004 ? "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED" : code == 4001 ? "ERROR_CODE_DECODER_INIT_FAILED" : code == 4002 ? "ERROR_CODE_DECODER_QUERY_FAILED" : code == 4003 ? "ERROR_CODE_DECODING_FAILED" : code == 4004 ? "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES" : code == 4005 ? "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED" : code == 4006 ? "ERROR_CODE_DECODING_RESOURCES_RECLAIMED" : code == 5001 ? "ERROR_CODE_AUDIO_TRACK_INIT_FAILED" : code == 5002 ? "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED" : code == 5003 ? "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED" : code == 5004 ? "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED" : code == 6000 ? "ERROR_CODE_DRM_UNSPECIFIED" : code == 6001 ? "ERROR_CODE_DRM_SCHEME_UNSUPPORTED" : code == 6002 ? "ERROR_CODE_DRM_PROVISIONING_FAILED" : code == 6003 ? "ERROR_CODE_DRM_CONTENT_ERROR" : code == 6004 ? "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED" : code == 6005 ? "ERROR_CODE_DRM_DISALLOWED_OPERATION" : code == 6006 ? "ERROR_CODE_DRM_SYSTEM_ERROR" : code == 6007 ? "ERROR_CODE_DRM_DEVICE_REVOKED" : code == 6008 ? "ERROR_CODE_DRM_LICENSE_EXPIRED" : code >= 1000000 ? "custom error code" : "invalid error code";
                // Both the raw code and its name go to showError, so the activity still receives
                // the number when the name is only a fallback.
                playerActivity.showError(code, message);
                break;
            default:
                return;
        }
    }

    @Override // Player.Listener
    public final void onIsPlayingChanged(boolean isPlaying) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onCues(List cues) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onTracksChanged(Tracks tracks) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onPositionDiscontinuity(int reason) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onPlaybackStateChanged(int state) {
        switch (this.kind) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                // Two separate checks rather than else-if, but state holds one value, so at most
                // one call fires and every other state is ignored.
                if (state == Player.STATE_READY) {
                    playerActivity.onPlaybackReady();
                }
                if (state == Player.STATE_ENDED) {
                    playerActivity.onStreamEnded();
                }
                return;
            default:
                return;
        }
    }

    /**
     * This second error callback does nothing for any kind, so within this class errors reach the
     * activity only through onPlayerError.
     */
    @Override // Player.Listener
    public final void onPlayerErrorChanged(PlaybackException error) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onSurfaceSizeChanged(int width, int height) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onDeviceInfoChanged(androidx.media3.common.DeviceInfo deviceInfo) {
        int kind = this.kind;
    }

    @Override // Player.Listener
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        int kind = this.kind;
    }
}
