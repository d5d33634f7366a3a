/*
 * Wraps one libVLC engine and one media player that render into the given video layout. The
 * constructor builds the engine options, with an audio output taken from preferences, and builds
 * the list of scale modes. play() attaches the layout on first use and loads a fresh media on each
 * call. release() frees both native objects, after which this instance cannot play again. Track
 * lists are read from the player on demand.
 */
package app.ui.tasks;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import app.update.Prefs;

public final class VlcPlayer {
    public final VLCVideoLayout videoLayout;
    public final VlcPlayerCallback callback;
    public final List scaleOptions;
    public final LibVLC libVlc;
    public final MediaPlayer mediaPlayer;
    /**
     * Set by the first play() and cleared by release(), so attachViews runs once and detachViews
     * runs only after it.
     */
    public boolean viewsAttached;
    public int scaleIndex;

    public VlcPlayer(BaseActivity baseActivity, VLCVideoLayout videoLayout, VlcPlayerCallback callback) {
        this.videoLayout = videoLayout;
        this.callback = callback;
        Context appContext = baseActivity.getApplicationContext();

        // "auto" resolves to a concrete audio output
        String audioOutput = Prefs.getAudioOut();
        if (audioOutput.equals("auto")) {
            audioOutput = Prefs.isEmulator() ? "opensles" : "audiotrack";
        }
        // Only opensles and aaudio map to their own option; everything else, including audiotrack
        // or an unknown value, becomes android_audiotrack. Example: auto on a real device gives
        // audiotrack, then --aout=android_audiotrack.
        String aout = audioOutput.equals("opensles") ? "--aout=opensles"
                : audioOutput.equals("aaudio") ? "--aout=aaudio" : "--aout=android_audiotrack";

        String[] baseOptions = new String[] {
                "--http-reconnect",
                "--no-drop-late-frames",
                "--no-skip-frames",
                "--avcodec-skiploopfilter=1",
                "--quiet",
                "--audio-time-stretch",
                "--no-spdif",
                aout,
        };
        ArrayList options = new ArrayList(Arrays.asList(baseOptions));
        this.libVlc = new LibVLC(appContext, options);
        // Created from this LibVLC, so release() frees it before the LibVLC.
        MediaPlayer mp = new MediaPlayer(libVlc);
        mp.setEventListener(event -> {
            switch (event.type) {
                case MediaPlayer.Event.Playing: callback.onPlaybackReady(); break;
                case MediaPlayer.Event.Buffering: callback.onBufferProgress(event.getBuffering()); break;
                case MediaPlayer.Event.EncounteredError: callback.onVlcError(); break;
                case MediaPlayer.Event.EndReached: callback.onStreamEnded(); break;
            }
        });
        this.mediaPlayer = mp;

        this.scaleOptions = CollectionsKt.listOf(new Pair[] {
                new Pair("Dopasuj", MediaPlayer.ScaleType.SURFACE_BEST_FIT),
                new Pair("Wype\u0142nij ekran", MediaPlayer.ScaleType.SURFACE_FILL),
                new Pair("Dopasuj do ekranu", MediaPlayer.ScaleType.SURFACE_FIT_SCREEN),
                new Pair("16:9", MediaPlayer.ScaleType.SURFACE_16_9),
                new Pair("4:3", MediaPlayer.ScaleType.SURFACE_4_3),
                new Pair("Oryginalny rozmiar", MediaPlayer.ScaleType.SURFACE_ORIGINAL),
        });
    }

    public final void play(long positionMs, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        MediaPlayer mp = this.mediaPlayer;
        if (!this.viewsAttached) {
            mp.attachViews(this.videoLayout, null, true, false);
            this.viewsAttached = true;
        }
        Media media = new Media(this.libVlc, Uri.parse(url));
        boolean hw = Prefs.isHardwareDecode();
        if (hw) {
            media.setHWDecoderEnabled(true, false);
        } else {
            // Only software decoding adds yadif deinterlacing.
            media.setHWDecoderEnabled(false, false);
            media.addOption(":deinterlace=-1");
            media.addOption(":deinterlace-mode=yadif");
        }
        // Milliseconds: 5000 with the large-buffer preference, 1500 otherwise.
        media.addOption(":network-caching=" + (Prefs.isLargeBuffer() ? 5000 : 1500));
        // start-time takes whole seconds and the division truncates, so 90500 ms starts at 90 s;
        // zero or negative positions start at the beginning.
        if (positionMs > 0) media.addOption(":start-time=" + (positionMs / 1000));
        mp.setMedia(media);
        // Only the local reference is dropped; the player keeps the media set on it.
        media.release();
        mp.play();
        mp.setVolume(100);
    }

    public final void release() {
        MediaPlayer mp = this.mediaPlayer;
        // Stop and detach failures are caught so the releases below still run.
        try {
            mp.stop();
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
        if (this.viewsAttached) {
            try {
                mp.detachViews();
            } catch (Throwable e) {
                ResultKt.createFailure(e);
            }
        }
        this.viewsAttached = false;
        mp.release();
        this.libVlc.release();
    }

    /**
     * Each track becomes an id and name pair; a null array yields an empty list instead.
     */
    public final List audioTracks() {
        MediaPlayer.TrackDescription[] descriptions = this.mediaPlayer.getAudioTracks();
        if (descriptions != null) {
            ArrayList list = new ArrayList(descriptions.length);
            for (MediaPlayer.TrackDescription track : descriptions) {
                list.add(new Pair(track.id, track.name));
            }
            return list;
        }
        return CollectionsKt.emptyList();
    }

    public final List subtitleTracks() {
        MediaPlayer.TrackDescription[] descriptions = this.mediaPlayer.getSpuTracks();
        if (descriptions != null) {
            ArrayList list = new ArrayList(descriptions.length);
            for (MediaPlayer.TrackDescription track : descriptions) {
                list.add(new Pair(track.id, track.name));
            }
            return list;
        }
        return CollectionsKt.emptyList();
    }
}
