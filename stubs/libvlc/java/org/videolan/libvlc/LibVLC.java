/*
 * A stand-in for libVLC's LibVLC (libVLC for Android, a native media engine that cannot load on
 * the JVM: the real class exits the process when its native libraries are missing). It keeps the
 * state the app sets, so the app's own code runs: the engine options given at construction.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final Context context;
    /** The engine options, e.g. "--aout=opensles", in the order given. */
    final List<String> options;
    boolean released;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options != null ? new ArrayList<>(options) : new ArrayList<>();
    }

    public void release() {
        released = true;
    }
}
