/*
 * Exercises Home and the playlists screen after activation, with each test seeding state through a
 * fresh HomeFixture and its server. The tests check where each tile leads and which boolean extras
 * it passes, the exit confirmation, a failed resync, the expiry label and panel message, the
 * notice and reminder dialogs, the update prompt with its background check, and choosing a
 * playlist. Several tests open HomeActivity a second time to check that a dialog already shown is
 * not shown again.
 */
package pl.evrevik.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.evrevik.app.ui.HomeFixture.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.iptv.ContentRepository;
import app.iptv.Notice;
import app.update.BrandUpdateManager;
import app.update.UpdateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.evrevik.app.R;

/* Home and the playlists screen, behind the activation check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private HomeFixture f;

    @Before
    public void start() throws Exception {
        f = new HomeFixture();
    }

    @After
    public void stop() {
        f.server.stop();
    }

    private static String date(long ms) {
        // Formats in the default locale as dd.MM.yyyy, the same form the screens show.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(ms));
    }

    @Test
    public void tilesOpenTheirScreensAndExitAsksFirst() {
        HomeActivity home = f.home();
        int[] tiles = {R.id.tileLive, R.id.tileMovies, R.id.tileSeries, R.id.tileAccount, R.id.tilePlaylist, R.id.btnSettings};
        // Parallel to tiles: entry i is the simple class name that tile i must start.
        String[] screens = {"LiveActivity", "VodActivity", "VodActivity", "ActivationActivity", "PlaylistsActivity", "SettingsActivity"};
        StringBuilder extras = new StringBuilder();
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals("pl.evrevik.app.ui." + screens[i], next.getComponent().getClassName());
            // Each intent adds its series flag then its account flag. The expected string shows
            // that only the series tile sets series and only the account tile sets account.
            extras.append(next.getBooleanExtra("series", false)).append(next.getBooleanExtra("account", false)).append(' ');
        }
        assertEquals("falsefalse falsefalse truefalse falsetrue falsefalse falsefalse ", extras.toString());
        home.findViewById(R.id.btnExit).performClick();
        assertEquals("Zamknąć Prezes-TV?", message(dialog()));
        // The negative button dismisses the dialog and leaves Home running; only the positive one
        // finishes it.
        press(dialog(), Dialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.findViewById(R.id.btnExit).performClick();
        press(dialog(), Dialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void reloadResyncsAndReportsTheFailure() {
        HomeActivity home = f.home();
        home.findViewById(R.id.btnReload).performClick();
        settle();
        // The resync reaches the panel with action sync, yet Home reports it as failed by toast
        // and hides its progress.
        assertEquals("sync", f.server.lastPanelForm().get("action"));
        assertEquals("Nie udało się odświeżyć portalu. Sprawdź internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.progress).getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void expiryLabelShowsDeviceLicenceOrPlaylistAccountAndPanelMessage() {
        long in20Days = System.currentTimeMillis() + 20 * DAY;
        // With the M3U playlist current, the label shows the device licence date, 20 days out,
        // together with the panel's message.
        f.behindCheck(f.m3u, in20Days, "Serwis w nocy", new ArrayList<>());
        HomeActivity home = open(HomeActivity.class, null);
        assertEquals("Ważne do: " + date(in20Days), text(home.getWindow().getDecorView(), R.id.expires));
        assertEquals("Serwis w nocy", text(home.getWindow().getDecorView(), R.id.message));
        // With the Xtream playlist current, the label switches to the account's 30-day validity
        // instead of the licence's 20 days.
        f.behindCheck(f.xtream, in20Days, "", new ArrayList<>());
        home = open(HomeActivity.class, null);
        // the Xtream account of the stand-in is valid 30 days: not red
        assertEquals("Ważne do: " + date(System.currentTimeMillis() + 30 * DAY), text(home.getWindow().getDecorView(), R.id.expires));
        // 0xFFE6E6E6 is an opaque light grey, the colour of a date that isn't close.
        assertEquals(0xFFE6E6E6, ((android.widget.TextView) home.findViewById(R.id.expires)).getCurrentTextColor());
    }

    @Test
    public void noticesOnceEachThenTheDailyReminder() {
        long in3Days = System.currentTimeMillis() + 3 * DAY;
        // A licence ending in 3 days with one notice whose id is n1.
        f.behindCheck(f.m3u, in3Days, "", new ArrayList<>(Collections.singletonList(new Notice("n1", "Przerwa", "Jutro serwis", ""))));
        open(HomeActivity.class, null);
        // The notice shows its title upper-cased on the first line, then its text.
        assertEquals("PRZERWA\nJutro serwis", message(dialog()));
        press(dialog(), Dialog.BUTTON_POSITIVE);
        // Confirming the notice leads to the expiry reminder. By then slightly under 3 days
        // remain, and the reminder shows them as 2.
        assertTrue(message(dialog()), message(dialog()).startsWith("Ważność urządzenia kończy się " + date(in3Days) + " (za 2 dni)."));
        Dialog reminder = dialog();
        // Reopening Home shows neither dialog again, so the latest dialog is still the reminder.
        open(HomeActivity.class, null);
        assertEquals(reminder, dialog());
    }

    @Test
    public void updatePromptAndBackgroundCheckWhenTheLastIsOld() {
        BrandUpdateManager.updateInfo = new UpdateInfo(12, "1.4.0", "Poprawki", false, f.base + "/update/app-update.apk");
        // A last check at 0 counts as old. Opening Home then sends action update to the panel and
        // moves the timestamp forward.
        BrandUpdateManager.lastUpdateCheck = 0;
        f.home();
        assertEquals("Nowa wersja: 1.4.0\n\nPoprawki", message(dialog()));
        assertEquals("update", f.server.lastPanelForm().get("action"));
        assertTrue(BrandUpdateManager.lastUpdateCheck > 0);
        Dialog prompt = dialog();
        // A second Home neither replaces the prompt nor shows version 12 again.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(prompt, dialog());
    }

    @Test
    public void playlistsShowTypeCurrentAndValidityAndChoosingOneReturnsHome() {
        HomeActivity home = f.home();
        PlaylistsActivity playlists = (PlaylistsActivity) openFrom(home, R.id.tilePlaylist);
        // Rows are laid out first, then settle lets the Xtream playlist's validity arrive from the
        // server.
        View first = row(playlists, 0), second = row(playlists, 1);
        settle();
        assertEquals("Stand-in Xtream|Xtream Codes|aktualna  •  ważna do " + date(System.currentTimeMillis() + 30 * DAY),
                text(first, R.id.name) + "|" + text(first, R.id.sub) + "|" + text(first, R.id.value));
        // The M3U row has an empty value: it isn't current and shows no validity.
        assertEquals("Lista M3U|M3U|", text(second, R.id.name) + "|" + text(second, R.id.sub) + "|" + text(second, R.id.value));
        // Choosing a row makes it the current playlist, starts Home and finishes the playlists
        // screen.
        second.performClick();
        assertEquals(f.m3u, ContentRepository.playlist);
        assertEquals("pl.evrevik.app.ui.HomeActivity", shadowOf(playlists).getNextStartedActivity().getComponent().getClassName());
        assertTrue(playlists.isFinishing());
    }
}
