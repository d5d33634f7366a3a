/*
 * Drives the settings screen through Robolectric: each test builds a HomeFixture, opens
 * SettingsActivity from Home's settings button, then clicks rows by index and reads each row's
 * value text back. Rows 0, 1, 5 and 7 open choice dialogs, 2, 3, 4 and 6 toggle, 8 and 9 clear
 * cache and history, 10 to 12 need the parental PIN, and 13 to 15 open account, update and about
 * dialogs. Every click and choice is followed by settle() before anything is read, and the
 * fixture's server is stopped after each test.
 */
package pl.evrevik.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.evrevik.app.ui.HomeFixture.*;

import android.app.AlertDialog;
import android.app.Dialog;

import app.iptv.HttpSource;
import app.iptv.SyncService;
import app.update.Prefs;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.evrevik.app.R;

/* Settings, opened from Home behind the activation check: each row shows its value and changes it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private HomeFixture f;
    private SettingsActivity settings;

    @Before
    public void start() throws Exception {
        f = new HomeFixture();
        settings = (SettingsActivity) openFrom(f.home(), R.id.btnSettings);
    }

    @After
    public void stop() {
        f.server.stop();
    }

    /**
     * Reads the R.id.value text inside the row at this index, the row's current setting as the
     * user sees it.
     */
    private String value(int row) {
        return text(row(settings, row), R.id.value);
    }

    private void click(int row) {
        row(settings, row).performClick();
        settle();
    }

    /**
     * Opens the row's dialog and clicks the list item at this zero-based index, then settles again
     * so the choice is applied before the next read.
     */
    private void choose(int row, int item) {
        click(row);
        shadowOf((AlertDialog) dialog()).clickOnItem(item);
        settle();
    }

    @Test
    public void choicesAndTogglesShowAndChangeTheirValues() {
        // Defaults of rows 0, 1 and 3 to 7; row 2 is only checked for a change, by comparing its
        // text before and after its click.
        assertEquals("VLC (wbudowany)|Automatycznie|Wyłączone|Włączone|MPEG-TS|24h|Wyłączona (dane pobierane przy każdym otwarciu)",
                value(0) + "|" + value(1) + "|" + value(3) + "|" + value(4) + "|" + value(5) + "|" + value(6) + "|" + value(7));
        choose(0, 1);
        choose(1, 2);
        String hw = value(2);
        // Each toggle is clicked once: row 3 goes from Wyłączone to Włączone, row 4 the other way,
        // and row 6 from 24h to 12h, as the second string checks.
        for (int row : new int[]{2, 3, 4, 6}) click(row);
        choose(5, 1);
        choose(7, 1);
        assertNotEquals(hw, value(2));
        assertEquals("ExoPlayer (wbudowany)|OpenSL ES|Włączone|Wyłączone|HLS (m3u8)|12h|przez 1 dzień",
                value(0) + "|" + value(1) + "|" + value(3) + "|" + value(4) + "|" + value(5) + "|" + value(6) + "|" + value(7));
        // Stored values must match the labels: item 1 of rows 0, 5 and 7 stores "exo", "m3u8" and
        // 1, and item 2 of row 1 stores "opensles".
        assertEquals("exo opensles m3u8 1", Prefs.getEngine() + " " + Prefs.getAudioOut() + " " + Prefs.getLiveFormat() + " " + Prefs.getAutoRefresh());
    }

    @Test
    public void clearCacheAndClearHistoryAfterConfirming() throws Exception {
        HttpSource.cacheDir.mkdirs();
        File cached = new File(HttpSource.cacheDir, "lista");
        cached.createNewFile();
        // Row 8 clears the cache at once, with no confirming dialog, so the file is gone right
        // after the click.
        click(8);
        assertFalse(cached.exists());
        assertEquals("Dane zostaną pobrane ponownie", ShadowToast.getTextOfLatestToast());
        // Seeds a playback position, a recent list and the PIN; the negative button must remove
        // nothing, and the positive one the first two while keeping the PIN.
        Prefs.sp.edit().putLong("pos_film_1", 5000).putString("recent_1_live", "[\"101\"]").putString("pin", "1234").apply();
        click(9);
        assertEquals("Wyczyścić historię oglądania?", message(dialog()));
        press(dialog(), Dialog.BUTTON_NEGATIVE);
        assertTrue(Prefs.sp.contains("pos_film_1"));
        click(9);
        press(dialog(), Dialog.BUTTON_POSITIVE);
        assertEquals("false false true", Prefs.sp.contains("pos_film_1") + " " + Prefs.sp.contains("recent_1_live") + " " + Prefs.sp.contains("pin"));
        assertEquals("Wyczyszczono", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockTogglesAndNewPinNeedTheParentalPin() {
        // A wrong PIN ("1111") is refused with a toast and leaves rows 10 and 11 as they were;
        // "0000" is accepted, and each row flips.
        click(10);
        type("1111");
        assertEquals("Nieprawidłowy PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("Włączone|Wyłączone", value(10) + "|" + value(11));
        click(10);
        type("0000");
        click(11);
        type("0000");
        assertEquals("Wyłączone|Włączone", value(10) + "|" + value(11));
        // Changing the PIN asks for the current one first, then the new one; "12" is refused as
        // too short, and "4321" is then stored under "pin".
        click(12);
        type("0000");
        type("12");
        assertEquals("PIN musi mieć 4–8 cyfr", ShadowToast.getTextOfLatestToast());
        click(12);
        type("0000");
        type("4321");
        assertEquals("PIN zmieniony", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", Prefs.sp.getString("pin", null));
    }

    @Test
    public void accountInfoAboutAndUpdateCheckWithThePanelsRefusal() {
        click(13);
        // Only the start and end are fixed, since the expiry date between them is computed from
        // the server's start time.
        assertTrue(message(dialog()), message(dialog()).startsWith("Status: Active\nWażne do: ") && message(dialog()).endsWith("\nPołączenia: 0 / 2"));
        click(15);
        assertTrue(message(dialog()).startsWith("Wersja: 1.3.6\nMAC: " + SyncService.deviceId(settings) + "\nKlucz: KLUCZ-1"));
        assertEquals("wersja 1.3.6", value(14));
        click(14);
        // Row 14 calls the panel, whose refusal shows as a failure dialog quoting its error after
        // "Błąd: "; lastPanelForm() then shows the request carried action=update.
        assertTrue(message(dialog()), message(dialog()).startsWith("Nie udało się połączyć z panelem.\n\nZainstalowana wersja: 1.3.6 (nr 11)\nBłąd: Urządzenie"));
        assertEquals("update", f.server.lastPanelForm().get("action"));
    }
}
