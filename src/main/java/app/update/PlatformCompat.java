/*
 * Thin wrappers that each make one Android or java.nio call or field assignment, so other code
 * reaches these APIs through a single class. No SDK level check is made here; none of the wrappers
 * adds logic beyond the call itself.
 */
package app.update;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.RectF;
import android.media.AudioFocusRequest;

import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class PlatformCompat {
    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int i) {
        return new AudioFocusRequest.Builder(i);
    }

    public static AudioFocusRequest.Builder disableWillPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(false);
    }

    public static Path joinPath(String[] strArr, String str) {
        Path path;
        // Paths.get takes its first segment separately, so str becomes the leading element and
        // strArr's entries follow. For example, "a" with {"b", "c"} gives a/b/c.
        path = Paths.get(str, strArr);
        return path;
    }

    public static void setColorMode(Configuration configuration, int i) {
        configuration.colorMode = i;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        // Removes the rectangle from the current clip region, the reverse of clipRect.
        canvas.clipOutRect(rectF);
    }
}
