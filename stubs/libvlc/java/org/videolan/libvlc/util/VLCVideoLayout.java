/*
 * A stand-in for libVLC's util.VLCVideoLayout (libVLC for Android, a native media engine that
 * cannot load on the JVM). The real view holds the video surface the engine draws into; this one
 * is a plain FrameLayout that layouts can inflate and MediaPlayer.attachViews can take, so the
 * app's own code runs.
 */
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
