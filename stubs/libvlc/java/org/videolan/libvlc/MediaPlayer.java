/*
 * A stand-in for libVLC's MediaPlayer (libVLC for Android, a native media engine that cannot load
 * on the JVM). It decodes nothing: it keeps the state the app sets (media, playing, time, length,
 * tracks, scale, volume, attached view) and sends the events the app listens for, so the app's own
 * code runs. Like libVLC, it delivers events on the main thread, posted to the main Looper, never
 * from inside the call that caused them.
 *
 * play() of a new media sends Opening, Buffering (100%) and Playing; it starts at the media's
 * ":start-time=" option (seconds) and has a nominal length of 120000 ms, or 0 for a live stream
 * (a URI whose path holds "/live/"), as libVLC reports for a stream without an end. pause() sends
 * Paused, play() after it Playing, stop() Stopped. Time stays where it was set: nothing plays.
 * The media has an audio track and a subtitle track; each list starts with libVLC's "Disable".
 * simulate() reports what only a real engine would meet: an end of the media, an error, a stall.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    /** Nominal length of a media that is not a live stream, in milliseconds. */
    static final long NOMINAL_LENGTH = 120000L;

    public enum ScaleType {
        SURFACE_BEST_FIT,
        SURFACE_FIT_SCREEN,
        SURFACE_FILL,
        SURFACE_16_9,
        SURFACE_4_3,
        SURFACE_ORIGINAL
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        /** Percent of the buffer filled, for a Buffering event. */
        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final LibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    /** True from the first play() of the current media until stop(). */
    private boolean opened;
    private boolean playing;
    private boolean released;
    private long time;
    private long length;
    private int audioTrack = -1;
    private int spuTrack = -1;
    private ScaleType videoScale = ScaleType.SURFACE_BEST_FIT;
    private int volume = 100;
    private VLCVideoLayout videoLayout;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager,
                            boolean enableSubtitles, boolean useTextureView) {
        videoLayout = surfaceFrame;
    }

    public void detachViews() {
        videoLayout = null;
    }

    public void setMedia(Media media) {
        this.media = media;
        opened = false;
        playing = false;
        time = 0L;
        length = 0L;
        audioTrack = -1;
        spuTrack = -1;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (released || media == null || playing) {
            return;
        }
        playing = true;
        if (!opened) {
            opened = true;
            time = startTime(media);
            String path = media.getUri() != null ? media.getUri().getPath() : null;
            length = path != null && path.contains("/live/") ? 0L : NOMINAL_LENGTH;
            audioTrack = 1;
            spuTrack = -1;
            send(Event.Opening, 0f);
            send(Event.Buffering, 100f);
        }
        send(Event.Playing, 0f);
    }

    public void pause() {
        if (playing) {
            playing = false;
            send(Event.Paused, 0f);
        }
    }

    public void stop() {
        if (released || !opened) {
            return;
        }
        opened = false;
        playing = false;
        time = 0L;
        send(Event.Stopped, 0f);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLength() {
        return length;
    }

    /** The tracks of the opened media, or null before it opens, as libVLC gives. */
    public TrackDescription[] getAudioTracks() {
        return opened ? new TrackDescription[] {
                new TrackDescription(-1, "Disable"), new TrackDescription(1, "Track 1")} : null;
    }

    public TrackDescription[] getSpuTracks() {
        return opened ? new TrackDescription[] {
                new TrackDescription(-1, "Disable"), new TrackDescription(2, "Track 1")} : null;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public boolean setAudioTrack(int index) {
        if (!hasTrack(getAudioTracks(), index)) {
            return false;
        }
        audioTrack = index;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setSpuTrack(int index) {
        if (!hasTrack(getSpuTracks(), index)) {
            return false;
        }
        spuTrack = index;
        return true;
    }

    public void setVideoScale(ScaleType type) {
        videoScale = type;
    }

    public ScaleType getVideoScale() {
        return videoScale;
    }

    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    public int getVolume() {
        return volume;
    }

    public void release() {
        released = true;
        playing = false;
        opened = false;
        listener = null;
        videoLayout = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports what a real engine would meet while playing, for tests of the app's end and error
     * paths: EndReached, EncounteredError, Stopped and Paused leave the player not playing,
     * Playing resumes it, and a Buffering report is a stall at 0%.
     */
    public void simulate(int eventType) {
        playing = eventType == Event.Playing
                || (playing && eventType != Event.EndReached && eventType != Event.EncounteredError
                        && eventType != Event.Stopped && eventType != Event.Paused);
        send(eventType, 0f);
    }

    private void send(int type, float buffering) {
        final Event event = new Event(type, buffering);
        handler.post(() -> {
            EventListener l = listener;
            if (!released && l != null) {
                l.onEvent(event);
            }
        });
    }

    private static long startTime(Media media) {
        for (String option : media.options) {
            if (option.startsWith(":start-time=")) {
                try {
                    return (long) (Double.parseDouble(option.substring(12)) * 1000);
                } catch (NumberFormatException e) {
                    return 0L;
                }
            }
        }
        return 0L;
    }

    private static boolean hasTrack(TrackDescription[] tracks, int id) {
        if (tracks != null) {
            for (TrackDescription t : tracks) {
                if (t.id == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
