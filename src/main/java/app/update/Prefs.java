/*
 * Static accessors over the app's SharedPreferences. They cover playback settings, a last channel
 * per playlist, saved positions, recent-item lists and toggled string sets. Every method reads the
 * static sp field, which must be assigned before any call (the App class does); when it is null,
 * Intrinsics.throwUninitializedPropertyAccessException is called and
 * the method fails with an exception instead of returning. Writes use apply, so they are not
 * committed before the method returns. Recent lists are stored as JSON array strings, while string
 * sets use the native set type and are copied before they are changed.
 */
package app.update;

import android.content.SharedPreferences;
import android.os.Build;

import app.ui.tasks.SettingsSummary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;

public abstract class Prefs {
    /**
     * Must be assigned before any accessor runs, because no method here initializes it.
     */
    public static SharedPreferences sp;
    public static final Lazy<String> cache = LazyKt.lazy(new SettingsSummary(9));

    public static String getAudioOut() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        String value = sharedPreferences.getString("audio_out", "auto");
        // Both a missing key and a null stored value give "auto".
        return value == null ? "auto" : value;
    }

    public static boolean isAutoLockAdult() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        return sharedPreferences.getBoolean("auto_lock_adult", true);
    }

    public static int getAutoRefresh() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        return sharedPreferences.getInt("auto_refresh", 0);
    }

    public static boolean isAutoplayNext() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        return sharedPreferences.getBoolean("autoplay_next", true);
    }

    public static String getEngine() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        String value = sharedPreferences.getString("engine", "vlc");
        return value == null ? "vlc" : String.valueOf(value);
    }

    public static boolean isHideLocked() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        return sharedPreferences.getBoolean("hide_locked", false);
    }

    // On first run, hardware decoding is switched off for emulators
    public static boolean isHardwareDecode() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // hw_mig2 is written in the same edit as the emulator override, so the override is applied
        // only while that flag is unset. After that, a hw_decode value the user stores is not
        // overwritten.
        if (!sharedPreferences.getBoolean("hw_mig2", false)) {
            SharedPreferences sharedPreferences1 = sp;
            if (sharedPreferences1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            SharedPreferences.Editor edit = sharedPreferences1.edit().putBoolean("hw_mig2", true);
            if (isEmulator()) {
                edit.putBoolean("hw_decode", false);
            }
            edit.apply();
        }
        SharedPreferences sharedPreferences2 = sp;
        if (sharedPreferences2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // With nothing stored, the default again follows isEmulator, so a non-emulator defaults to
        // true.
        return sharedPreferences2.getBoolean("hw_decode", !isEmulator());
    }

    public static boolean isLargeBuffer() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        return sharedPreferences.getBoolean("large_buffer", false);
    }

    public static String getLastChannel() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // The key is per playlist. With no playlist id set, string concatenation gives the key
        // "last_channel_null".
        return sharedPreferences.getString("last_channel_" + getPlaylistId(), null);
    }

    public static ArrayList<String> getRecentList(String key) {
        try {
            Intrinsics.checkNotNullParameter(key, "key");
            SharedPreferences sharedPreferences = sp;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            // A missing or null value parses as "[]", which gives an empty list.
            String stored = sharedPreferences.getString(key, "[]");
            JSONArray array = new JSONArray(stored != null ? stored : "[]");
            int length = array.length();
            ArrayList list = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                Intrinsics.checkNotNullExpressionValue(item, "getString(...)");
                list.add(item);
            }
            return list;
        } catch (Throwable e) {
            // JSONException is checked, so a malformed stored value is rethrown unchecked to the
            // caller.
            throw sneakyThrow(e);
        }
    }

    public static String getLiveFormat() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        String value = sharedPreferences.getString("live_format", "ts");
        // Falls back to "ts" when nothing or null is stored.
        return value == null ? "ts" : value;
    }

    public static String getPlaylistId() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // Null until a playlist id is stored; both last-channel methods build their key from this
        // value.
        return sharedPreferences.getString("playlist_id", null);
    }

    public static long getPosition(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // Positions are stored under a "pos_" prefix, so the key "abc" is read from "pos_abc" and
        // gives 0 when absent.
        return sharedPreferences.getLong("pos_" + key, 0L);
    }

    public static HashSet<String> getStringSet(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        Set emptySet = SetsKt.emptySet();
        Set<String> stringSet = sharedPreferences.getStringSet(key, emptySet);
        Set set = stringSet != null ? stringSet : emptySet;
        // A new HashSet is returned because the instance SharedPreferences hands out must not be
        // modified; callers can change the copy freely.
        return new HashSet(set);
    }

    public static boolean isTime24() {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        return sharedPreferences.getBoolean("time24", true);
    }

    // Detects emulators by their build properties or an x86 ABI
    public static boolean isEmulator() {
        String joined = CollectionsKt.joinToString(CollectionsKt.listOf(new String[]{Build.FINGERPRINT, Build.HARDWARE, Build.MODEL, Build.PRODUCT, Build.DEVICE, Build.BOARD, Build.MANUFACTURER, Build.HOST}), "|", "", "", -1, "...", null);
        // The pattern is case-insensitive and matches substrings, so a MODEL such as
        // "sdk_gphone64" matches through sdk_gphone.
        Pattern pattern = Pattern.compile("(?i)generic|emulator|goldfish|ranchu|sdk_gphone|google_sdk|vbox|bluestacks|nox|ldplayer|memu|genymotion|mumu|windows|wsa|amazon_virtual");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Intrinsics.checkNotNullParameter(joined, "input");
        if (pattern.matcher(joined).find()) {
            return true;
        }
        String[] strArr = Build.SUPPORTED_ABIS;
        Intrinsics.checkNotNullExpressionValue(strArr, "SUPPORTED_ABIS");
        for (String str : strArr) {
            Intrinsics.checkNotNull(str);
            if (StringsKt.startsWith(str, "x86", false)) {
                return true;
            }
        }
        return false;
    }

    public static void pushRecent(int maxSize, String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        ArrayList recentList = getRecentList(key);
        // Removing the value before inserting it at index 0 moves an existing entry to the front
        // instead of duplicating it. With maxSize = 3 and the list [b, a, c], pushing a gives [a, b, c],
        // and pushing d gives [d, b, a, c], which is trimmed to [d, b, a].
        recentList.remove(value);
        recentList.add(0, value);
        // Trims from the tail until at most maxSize entries remain; when maxSize is 0 or negative, the stored
        // list ends up empty.
        while (recentList.size() > maxSize) {
            recentList.remove(recentList.size() - 1);
        }
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // The whole list is rewritten as one JSON array string under the same key that
        // getRecentList reads.
        sharedPreferences.edit().putString(key, new JSONArray(recentList).toString()).apply();
    }

    public static void putString(String key, String value) {
        // Only the value is null-checked; the key is passed through unchanged.
        Intrinsics.checkNotNullParameter(value, "v");
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void setLastChannel(String channelId) {
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // Builds the same per-playlist key as getLastChannel, so the two methods must stay in
        // step.
        sharedPreferences.edit().putString("last_channel_" + getPlaylistId(), channelId).apply();
    }

    public static void putPosition(long position, String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // Uses the same "pos_" prefix that getPosition reads.
        sharedPreferences.edit().putLong("pos_" + key, position).apply();
    }

    // Returns true when the value was added, false when it was removed
    public static boolean toggleStringSetItem(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        HashSet stringSet = getStringSet(key);
        boolean added;
        // The toggle works on the copy from getStringSet, then stores the whole updated set back
        // under the same key.
        if (stringSet.contains(value)) {
            stringSet.remove(value);
            added = false;
        } else {
            stringSet.add(value);
            added = true;
        }
        SharedPreferences sharedPreferences = sp;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        sharedPreferences.edit().putStringSet(key, stringSet).apply();
        return added;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) so that the
        // compiler is satisfied.
        throw (T) thrown;
    }
}
