/*
 * Dispatches clicks on player controls by kind: track pickers (1 for kind 0, 3 for the default),
 * the aspect menu, volume, an info dialog and a favourite toggle. The info dialog reads the
 * current item, the active engine and the shared PlaybackQueue state. VLC is preferred whenever
 * both engines are set.
 */
package app.ui.tasks;

import android.app.AlertDialog;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Pair;
import kotlin.text.StringsKt;

import org.videolan.libvlc.MediaPlayer;

import app.iptv.ContentRepository;
import app.iptv.StreamType;
import app.update.Prefs;
import app.util.TextFormat;
import pl.evrevik.app.ui.PlayerActivity;

public final class PlayerClickListener implements View.OnClickListener {
    public final int kind;

    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        int k = kind;
        PlayerActivity playerActivity = activity;
        switch (k) {
            case 0: {
                playerActivity.showTrackPicker(1); return;
            }
            case 1: {
                playerActivity.showAspectMenu(); return;
            }
            case 2: {
                // Kind 2 calls adjustVolume with 0 and true, unlike the key listener, which passes
                // ±1 with false.
                playerActivity.adjustVolume(0, true); return;
            }
            case 3: {
                Pair positionAndLength;
                // With no current item the click does nothing.
                PlayItem item = PlayerActivity.getCurrentItem();
                if (item == null)
                    return;
                VlcPlayer vlcPlayer = playerActivity.vlcPlayer;
                // Position and length come from VLC if it is present, else from the ExoPlayer,
                // else both are 0, which hides the time line below.
                if (vlcPlayer != null) {
                    MediaPlayer mediaPlayer = vlcPlayer.mediaPlayer;
                    Long currentPosition = mediaPlayer.getTime();
                    Long length = mediaPlayer.getLength();
                    positionAndLength = new Pair(currentPosition, length);
                } else if (playerActivity.player != null) {
                    ExoPlayer exoPlayer = playerActivity.player;
                    Long currentPosition = exoPlayer.getCurrentPosition();
                    Long length = exoPlayer.getDuration();
                    positionAndLength = new Pair(currentPosition, length);
                } else {
                    Long zero = 0L;
                    positionAndLength = new Pair(zero, zero);
                }
                long pos = ((Number) positionAndLength.getFirst()).longValue();
                long dur = ((Number) positionAndLength.getSecond()).longValue();
                String format = StringsKt.take(StringsKt.substringAfterLast(StringsKt.substringBefore(item.url, '?', item.url), '.', "?"), 6);
                String player;
                if (playerActivity.vlcPlayer != null) {
                    String decoding = Prefs.isHardwareDecode() ? "sprzętowe" : "programowe";
                    String audio = Prefs.getAudioOut();
                    // An audio output of auto is shown as the output it resolves to: opensles or
                    // audiotrack, depending on Prefs.isEmulator.
                    if (audio.equals("auto")) {
                        if (Prefs.isEmulator()) {
                            audio = "opensles";
                        } else {
                            audio = "audiotrack";
                        }
                    }
                    player = "VLC (" + decoding + ", dźwięk: " + audio + ")";
                } else {
                    player = "ExoPlayer";
                }
                String playerType = player;
                StringBuilder info = new StringBuilder();
                info.append(item.title);
                info.append("\n\n");
                // The time line appears only for a positive duration, and a negative position is
                // shown as 0.
                if (dur > 0) {
                    info.append("Czas: " + TextFormat.formatDuration(pos >= 0 ? pos : 0) + " / " + TextFormat.formatDuration(dur) + "\n");
                }
                info.append("Format: " + format + "\nOdtwarzacz: " + playerType);
                // The position line counts from 1 and is only shown when the queue holds more than
                // one item. For example, index 0 of 5 reads 1 z 5.
                if (PlaybackQueue.playlist.size() > 1) {
                    info.append("\nPozycja: " + (PlaybackQueue.index + 1) + " z " + PlaybackQueue.playlist.size());
                }
                String message = info.toString();
                new AlertDialog.Builder(playerActivity)
                .setTitle("Informacje")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
                return;
            }
            case 4: {
                // The key pairs a StreamType in first with the item key in second. A null key means the
                // current item cannot be made a favourite.
                Pair key = PlayerActivity.getCurrentItemKey();
                if (key == null)
                    playerActivity.showToast("Nie można dodać do ulubionych");
                else {
                    StreamType type = (StreamType) key.getFirst();
                    String itemKey = (String) key.getSecond();
                    // toggleFavorite returns true when the item was added, which picks the toast.
                    // The favourite icon is redrawn and showVodTop is called afterwards.
                    String favMsg = ContentRepository.toggleFavorite(type, itemKey) ? "Dodano do ulubionych" : "Usunięto z ulubionych";
                    playerActivity.showToast(favMsg);
                    playerActivity.updateFavoriteIcon();
                    playerActivity.showVodTop();
                }
                return;
            }
            default: {
                playerActivity.showTrackPicker(3); return;
            }
        }
    }
}
