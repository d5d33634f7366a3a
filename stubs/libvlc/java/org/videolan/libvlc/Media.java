/*
 * A stand-in for libVLC's Media (libVLC for Android, a native media engine that cannot load on
 * the JVM). It keeps the state the app sets, so the app's own code runs: the URI, the per-media
 * options (":network-caching=1500", ":start-time=90" …) and the decoder choice.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
    final LibVLC libVLC;
    final Uri uri;
    final List<String> options = new ArrayList<>();
    boolean hwDecoderEnabled = true;
    boolean hwDecoderForced;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
        hwDecoderForced = force;
    }

    /**
     * Drops the caller's reference only: as with libVLC, a player the media was set on keeps it.
     */
    public void release() {
    }
}
