/*
 * Static helpers shared across the app: string building for toString output and messages, and one
 * step of a hash chain. No method keeps state, so any of them can be called in any order.
 */
package app.util;

import java.util.HashMap;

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

    public static void putPair(int headerFlag, HashMap map, java.lang.String nameKey, int someInt, java.lang.String legacyKey) {
        map.put(nameKey, headerFlag);
        // If both keys are equal, this second put wins and the map keeps someInt.
        map.put(legacyKey, someInt);
    }

    public static java.lang.String concatStrings(java.lang.String first, java.lang.String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static void requireNull(Object obj) {
        if (obj != null) {
            // Any non-null argument throws ClassCastException.
            throw new ClassCastException();
        }
    }
}
