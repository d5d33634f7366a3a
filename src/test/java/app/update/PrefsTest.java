/*
 * Checks Prefs defaults and helpers on Robolectric's SharedPreferences, reached through Prefs.sp.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Prefs over the app's SharedPreferences, which the App class hands it. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    @Test
    public void defaultsPositionsRecentListsAndStringSets() {
        assertEquals(Arrays.asList("ts", "vlc", "auto", 0), Arrays.asList(Prefs.getLiveFormat(), Prefs.getEngine(), Prefs.getAudioOut(), Prefs.getAutoRefresh()));
        assertEquals(Arrays.asList(true, true, true, false, false), Arrays.asList(Prefs.isAutoLockAdult(), Prefs.isTime24(), Prefs.isAutoplayNext(), Prefs.isHideLocked(), Prefs.isLargeBuffer()));
        Prefs.putPosition(90_000L, "vod_1001");
        assertEquals(Arrays.asList(90_000L, 0L), Arrays.asList(Prefs.getPosition("vod_1001"), Prefs.getPosition("vod_1002")));
        // With a limit of 2, pushing a, b and c keeps the newest first, so a falls out.
        Prefs.pushRecent(2, "r", "a");
        Prefs.pushRecent(2, "r", "b");
        Prefs.pushRecent(2, "r", "c");
        assertEquals(Arrays.asList("c", "b"), Prefs.getRecentList("r"));
        assertTrue(Prefs.toggleStringSetItem("s", "x"));
        // Adding to the returned set changes nothing stored: the next read still gives only x.
        Prefs.getStringSet("s").add("y");
        assertEquals(Collections.singleton("x"), Prefs.getStringSet("s"));
        assertFalse(Prefs.toggleStringSetItem("s", "x"));
        assertNull(Prefs.getLastChannel());
        // The last channel is stored under a key carrying the current playlist id, here
        // last_channel_7.
        Prefs.putString("playlist_id", "7");
        Prefs.setLastChannel("101");
        assertEquals("101", Prefs.sp.getString("last_channel_7", null));
    }

    /**
     * On an emulator fingerprint the first read gives false although hw_decode was true. Once it
     * is set true again, the next read keeps it, so the emulator turns it off only once.
     */
    @Test
    public void emulatorTurnsHardwareDecodingOffOnce() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        Prefs.sp.edit().putBoolean("hw_decode", true).commit();
        assertFalse(Prefs.isHardwareDecode());
        Prefs.sp.edit().putBoolean("hw_decode", true).commit();
        assertTrue(Prefs.isHardwareDecode());
    }
}
