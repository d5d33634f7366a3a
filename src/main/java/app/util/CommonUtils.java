/*
 * Static helpers shared across the app: string building for toString output and messages, one step
 * of a hash chain, and size resolution for a view from its layout params, size and padding. It also
 * has a helper that closes or releases a resource. No method keeps state, so any of them can be
 * called in any order.
 */
package app.util;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.util.Log;

import coil.size.Dimension;
import coil.size.Size;
import coil.size.ViewSizeResolver;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public abstract class CommonUtils {

    /**
     * Maps 1 to 9 to a side name; any other value runs throw null, which throws
     * NullPointerException.
     */
    public static String constraintSideName(int side) {
        switch (side) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }

    /**
     * -2 is the WRAP_CONTENT value and maps to Dimension.Undefined.INSTANCE. Otherwise the spec minus padding is used
     * if positive, else the actual size minus padding, else null. Examples: spec 200, padding 20
     * gives 180; spec -1, actual 300, padding 20 gives 280; spec -1, actual 0 gives null.
     */
    public static Dimension resolveSize(int specSize, int availableSize, int padding) {
        if (specSize == -2) {
            return Dimension.Undefined.INSTANCE;
        } else {
            int specAvailable = specSize - padding;
            if (specAvailable > 0) {
                return new Dimension.Pixels(specAvailable);
            } else {
                int fallbackAvailable = availableSize - padding;
                return fallbackAvailable > 0 ? new Dimension.Pixels(fallbackAvailable) : null;
            }
        }
    }

    /**
     * Missing layout params count as -1, so the view's current size is used. If the width resolves
     * to null, the height is never read and null is returned.
     */
    public static Size measureSpecs(ViewSizeResolver<?> container) {
        View view = container.getView();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int specWidth = layoutParams != null ? layoutParams.width : -1;
        int actualWidth = view.getWidth();
        int horizontalPadding = view.getPaddingLeft() + view.getPaddingRight();
        Dimension widthSpec = resolveSize(specWidth, actualWidth, horizontalPadding);
        if (widthSpec != null) {
            ViewGroup.LayoutParams layoutParamsCopy = view.getLayoutParams();
            int specHeight = layoutParamsCopy != null ? layoutParamsCopy.height : -1;
            int actualHeight = view.getHeight();
            int verticalPadding = view.getPaddingTop() + view.getPaddingBottom();
            Dimension heightSpec = resolveSize(specHeight, actualHeight, verticalPadding);
            if (heightSpec != null) {
                return new Size(widthSpec, heightSpec);
            }
        }
        return null;
    }

    public static java.lang.String appendInt(int value, java.lang.String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * One step of a 31-multiplier chain: base 31, prime 31, value hash 5 gives 1116. value must be
     * non-null.
     */
    public static int hashCombine(int base, int prime, java.lang.String value) {
        return (base + value.hashCode()) * prime;
    }

    public static java.lang.String appendPair(StringBuilder builder, java.lang.String first, java.lang.String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Prefix first, then the number: 7 with "id=" gives "id=7".
     */
    public static java.lang.String appendLong(long value, java.lang.String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Used for the progress text: 42 with " (" and "%)" gives " (42%)".
     */
    public static java.lang.String appendIntWithSuffix(int value, java.lang.String prefix, java.lang.String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    public static java.lang.String concatPair(java.lang.String first, java.lang.String second) {
        return first + second;
    }

    /**
     * 5 with "Info(code=" and ", name=" gives a builder holding "Info(code=5, name=", ready for
     * more appends.
     */
    public static StringBuilder newBuilderWith(int value, java.lang.String prefix, java.lang.String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static int combineFlags(int first, int second, int third, int fourth) {
        // Bit 128 is always set in addition to the four given flags.
        return first | second | third | 128 | fourth;
    }

    // True when the low three bits are 4, or 3 if allowStart is set
    public static boolean isGroupTag(int tag, boolean allowStart) {
        int wireType = tag & 7;
        return wireType == 4 || allowStart && wireType == 3;
    }

    public static java.lang.String concatTriple(java.lang.String first, java.lang.String second, java.lang.String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static void putPair(int firstValue, HashMap map, java.lang.String firstKey, int secondValue, java.lang.String secondKey) {
        map.put(firstKey, firstValue);
        // If both keys are equal, this second put wins and the map keeps secondValue.
        map.put(secondKey, secondValue);
    }

    public static java.lang.String concatStrings(java.lang.String first, java.lang.String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static void reportErrorWithCode(int code, java.lang.String separator, java.lang.String messageTag) {
        // The text is separator followed by code, for example ": " and 5 give ": 5", logged under
        // messageTag.
        Log.w(messageTag, new StringBuilder(separator).append(code).toString());
    }

    public static void reportErrorMessage(java.lang.String part1, java.lang.String part2, java.lang.String tag) {
        Log.w(tag, new StringBuilder(part1).append(part2).toString());
    }

    public static void closeResource(AutoCloseable resource) throws Exception {
        // The parameter is typed AutoCloseable, so any non-null argument is closed here; null
        // matches no branch and ends in IllegalArgumentException.
        if (resource instanceof AutoCloseable) {
            resource.close();
        } else if (resource instanceof ExecutorService) {
            ((ExecutorService) resource).shutdown();
        } else if (resource instanceof TypedArray) {
            ((TypedArray) resource).recycle();
        } else if (resource instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) resource).release();
        } else if (resource instanceof MediaDrm) {
            ((MediaDrm) resource).release();
        } else if (resource instanceof DrmManagerClient) {
            ((DrmManagerClient) resource).release();
        } else if (resource instanceof ContentProviderClient) {
            ((ContentProviderClient) resource).release();
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static void requireNull(Object value) {
        if (value != null) {
            // Any non-null argument throws ClassCastException.
            throw new ClassCastException();
        }
    }
}
