package app.ui.tasks;

/* What a VlcPlayer reports from libVLC's events to the screen that plays through it. */
public interface VlcPlayerCallback {
    /* The media plays (libVLC Playing). */
    void onPlaybackReady();

    /* The buffer fill in percent (libVLC Buffering); below 100 playback waits. */
    void onBufferProgress(float percent);

    /* libVLC EncounteredError. */
    void onVlcError();

    /* libVLC EndReached. */
    void onStreamEnded();
}
