/*
 * Carries every settings-screen action in one class whose integer kind picks the branch of b().
 * Toggles read a Prefs getter, write the negated value under their key with apply() and then call
 * settingsActivity.refresh() so the screen redraws from the stored value. Choice and text dialogs
 * send the result to SettingsChangeHandler with its own kind, and several branches build another
 * SettingsAction of a different kind: 7 confirms 16, while 9, 10 and 18 pass 17, 14 and 15 to
 * askParentalPin instead of running them directly. Kinds 4, 12 and 20 return a String rather than
 * g6.j_2.a.
 */
package app.ui.tasks;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.iptv.ApiAccount;
import app.iptv.ContentRepository;
import app.iptv.HttpSource;
import app.update.BrandUpdateManager;
import app.update.Prefs;
import app.util.UiHelper;
import pl.evrevik.app.ui.SettingsActivity;

public final class SettingsAction implements t6.a_2 {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsAction(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override
    public final Object b() {
        g6.j_2 unit = g6.j_2.a;
        SettingsActivity settingsActivity = this.activity;
        switch (this.kind) {
            case 0:
                // When Prefs.prefs is null the branch ends in an exception and nothing is written;
                // every toggle below repeats this check.
                boolean autoplayNext = !Prefs.isAutoplayNext();
                SharedPreferences autoplayPrefs = Prefs.prefs;
                if (autoplayPrefs == null) {
                    u6.g_2.j("sp");
                    throw null;
                }
                autoplayPrefs.edit().putBoolean("autoplay_next", autoplayNext).apply();
                settingsActivity.refresh();
                return unit;
            case 1:
                boolean time24 = !Prefs.isTime24();
                SharedPreferences timePrefs = Prefs.prefs;
                if (timePrefs == null) {
                    u6.g_2.j("sp");
                    throw null;
                }
                timePrefs.edit().putBoolean("time24", time24).apply();
                settingsActivity.refresh();
                return unit;
            case 2:
                // The dialog is already showing "Sprawdzam…" when it is passed to the UiLoadTask
                // of kind 1, so that task receives a visible dialog rather than creating one.
                AlertDialog dialog = new AlertDialog.Builder(settingsActivity).setTitle("Aktualizacja").setMessage("Sprawdzam…").setPositiveButton("OK", null).show();
                d7.t_2.i(androidx.lifecycle.p0_2.d(settingsActivity), null, new UiLoadTask(dialog, settingsActivity, null, 1), 3);
                return unit;
            case 3:
                // The UiDelayedTask starts only when ContentRepository.client is set; otherwise
                // the user just gets a toast saying the current playlist is not of the required
                // type.
                if (ContentRepository.client == null) {
                    UiHelper.showToast(settingsActivity, "Ta playlista nie jest typu Xtream");
                } else {
                    d7.t_2.i(androidx.lifecycle.p0_2.d(settingsActivity), null, new UiDelayedTask(settingsActivity, null, 1), 3);
                }
                return unit;
            case 4:
                // The stored auto-refresh value passes through u3.m0_2.j with 0 and 2 before
                // indexing autoUpdateOptions; kind 5 uses the same expression for the preselected
                // row, so summary and dialog point at the same option.
                String option = (String) settingsActivity.autoUpdateOptions.get(u3.m0_2.j(Prefs.getAutoRefresh(), 0, 2));
                return c7.j_2.C0(option, " seriali ", option);
            case 5:
                BrandUpdateManager.showChoiceDialog(settingsActivity, "Automatyczna aktualizacja playlisty", settingsActivity.autoUpdateOptions, u3.m0_2.j(Prefs.getAutoRefresh(), 0, 2), new SettingsChangeHandler(settingsActivity, 2));
                return unit;
            case 6:
                ContentRepository contentRepository = ContentRepository.INSTANCE;
                // Only files directly inside the cache directory are removed and delete() results
                // are ignored; when the directory is null, or listFiles() returns null because it
                // is not a directory or cannot be read, nothing is deleted but the repository is
                // still reset.
                File cacheDir = HttpSource.cacheDir;
                if (cacheDir != null) {
                    File[] listFiles = cacheDir.listFiles();
                    if (listFiles != null) {
                        for (File file : listFiles) {
                            file.delete();
                        }
                    }
                }
                // The reset follows the deletion so the repository and the cached files are
                // cleared together before the toast says the data will be downloaded again.
                ContentRepository.reset();
                UiHelper.showToast(settingsActivity, "Dane zostaną pobrane ponownie");
                return unit;
            case 7:
                // The history question wraps kind 16 in the ClickDispatcher for "Tak"; "Nie" has a
                // null listener, so declining changes nothing.
                SettingsAction clearHistory = new SettingsAction(settingsActivity, 16);
                h.f_2 historyBuilder = new h.f_2(settingsActivity).setTitle("Historia");
                historyBuilder.a.f = "Wyczyścić historię oglądania?";
                historyBuilder.a("Tak", new ClickDispatcher(1, clearHistory));
                h.b_2 historyParams = historyBuilder.a;
                historyParams.i = "Nie";
                historyParams.j = null;
                historyBuilder.b();
                return unit;
            case 8:
                h.f_2 aboutBuilder = new h.f_2(settingsActivity).setTitle("Prezes-TV");
                // The about text puts the value from android.support.v4.media.session.a_2.C after
                // the MAC label and shows the account key, or "-" when ContentRepository.api is
                // null.
                String mac = android.support.v4.media.session.a_2.C(settingsActivity);
                ApiAccount account = ContentRepository.api;
                String message = "Wersja: 1.3.6\nMAC: " + mac + "\nKlucz: " + (account != null ? account.key : "-") + "\n\nAplikacja nie zawiera żadnych kanałów ani treści. Odtwarza wyłącznie playlisty dodane przez użytkownika.";
                aboutBuilder.a.f = message;
                aboutBuilder.a("OK", null);
                aboutBuilder.b();
                return unit;
            case 9:
                BrandUpdateManager.instanceAlt.askParentalPin(settingsActivity, new SettingsAction(settingsActivity, 17));
                return unit;
            case 10:
                BrandUpdateManager.instanceAlt.askParentalPin(settingsActivity, new SettingsAction(settingsActivity, 14));
                return unit;
            case 11:
                // Row 0 is MPEG-TS and row 1 HLS; any stored live format other than exactly "ts"
                // preselects row 1, matching the summary in SettingsSummary kind 4.
                BrandUpdateManager.showChoiceDialog(settingsActivity, "Format strumienia TV", h6.h_2.d0(new String[]{"MPEG-TS (.ts)", "HLS (.m3u8)"}), !Prefs.getLiveFormat().equals("ts") ? 1 : 0, new SettingsChangeHandler(settingsActivity, 1));
                return unit;
            case 12:
                // The first entry in playerOptions for which u6.g_2.a(l, Prefs.getEngine()) is
                // true supplies its m field as the label; with no such entry, or a null m, the
                // result is "Domyślny".
                Iterator playerIt = settingsActivity.playerOptions.iterator();
                Object foundPlayer = null;
                while (playerIt.hasNext()) {
                    Object nextPlayer = playerIt.next();
                    if (u6.g_2.a(((g6.d_2) nextPlayer).l, Prefs.getEngine())) {
                        foundPlayer = nextPlayer;
                        break;
                    }
                }
                g6.d_2 player = (g6.d_2) foundPlayer;
                String playerLabel = player != null ? (String) player.m : null;
                return playerLabel != null ? playerLabel : "Domyślny";
            case 13:
                List playerList = settingsActivity.playerOptions;
                // Labels are added in list order, so each dialog row index equals that option's
                // index in playerOptions when SettingsChangeHandler kind 0 receives the choice.
                ArrayList playerLabels = new ArrayList(h6.i.e0(playerList));
                Iterator playerLabelIt = playerList.iterator();
                while (playerLabelIt.hasNext()) {
                    playerLabels.add((String) ((g6.d_2) playerLabelIt.next()).m);
                }
                Iterator playerMatchIt = playerList.iterator();
                int playerPosition = 0;
                // selectedPlayer stays -1 when the stored engine matches no entry, for example one
                // missing from the list, and the dialog then preselects row 0.
                int selectedPlayer = -1;
                while (playerMatchIt.hasNext()) {
                    if (u6.g_2.a(((g6.d_2) playerMatchIt.next()).l, Prefs.getEngine())) {
                        selectedPlayer = playerPosition;
                        break;
                    }
                    playerPosition++;
                }
                BrandUpdateManager.showChoiceDialog(settingsActivity, "Wybierz odtwarzacz", playerLabels, selectedPlayer < 0 ? 0 : selectedPlayer, new SettingsChangeHandler(settingsActivity, 0));
                return unit;
            case 14:
                // Within this class kind 14 is created only by kind 10, so hide_locked is reached
                // after the parental PIN step.
                boolean hideLocked = !Prefs.isHideLocked();
                SharedPreferences hideLockedPrefs = Prefs.prefs;
                if (hideLockedPrefs == null) {
                    u6.g_2.j("sp");
                    throw null;
                }
                hideLockedPrefs.edit().putBoolean("hide_locked", hideLocked).apply();
                settingsActivity.refresh();
                return unit;
            case 15:
                // The new PIN prompt is reached through kind 18, and the entered text goes to
                // SettingsChangeHandler kind 4.
                BrandUpdateManager.showTextInputDialog(BrandUpdateManager.instanceAlt, settingsActivity, "Nowy PIN (4 cyfry)", new SettingsChangeHandler(settingsActivity, 4));
                return unit;
            case 16:
                SharedPreferences.Editor editor = Prefs.prefs.edit();
                // Keys for which c7.r_2.g0 with "pos_" or "recent_" holds are gathered first, then
                // all removals go into one editor and a single apply(), leaving every other key in
                // place.
                Set<String> keySet = Prefs.prefs.getAll().keySet();
                ArrayList keysToRemove = new ArrayList();
                for (Object key : keySet) {
                    if (c7.r_2.g0((String) key, "pos_", false) || c7.r_2.g0((String) key, "recent_", false)) {
                        keysToRemove.add(key);
                    }
                }
                Iterator removeIt = keysToRemove.iterator();
                while (removeIt.hasNext()) {
                    editor.remove((String) removeIt.next());
                }
                editor.apply();
                UiHelper.showToast(settingsActivity, "Wyczyszczono");
                return unit;
            case 17:
                // Created only by kind 9 in this class, so auto_lock_adult is flipped after the
                // parental PIN step.
                boolean autoLockAdult = !Prefs.isAutoLockAdult();
                SharedPreferences adultPrefs = Prefs.prefs;
                if (adultPrefs == null) {
                    u6.g_2.j("sp");
                    throw null;
                }
                adultPrefs.edit().putBoolean("auto_lock_adult", autoLockAdult).apply();
                settingsActivity.refresh();
                return unit;
            case 18:
                BrandUpdateManager.instanceAlt.askParentalPin(settingsActivity, new SettingsAction(settingsActivity, 15));
                return unit;
            case 19:
                boolean hardwareDecode = !Prefs.isHardwareDecode();
                SharedPreferences hwPrefs = Prefs.prefs;
                if (hwPrefs == null) {
                    u6.g_2.j("sp");
                    throw null;
                }
                hwPrefs.edit().putBoolean("hw_decode", hardwareDecode).apply();
                settingsActivity.refresh();
                return unit;
            case 20:
                // Same lookup as kind 12 but over audioDriverOptions against
                // Prefs.getAudioOutput(), falling back to "Automatycznie".
                Iterator audioIt = settingsActivity.audioDriverOptions.iterator();
                Object foundAudio = null;
                while (audioIt.hasNext()) {
                    Object nextAudio = audioIt.next();
                    if (u6.g_2.a(((g6.d_2) nextAudio).l, Prefs.getAudioOutput())) {
                        foundAudio = nextAudio;
                        break;
                    }
                }
                g6.d_2 audio = (g6.d_2) foundAudio;
                String audioLabel = audio != null ? (String) audio.m : null;
                return audioLabel != null ? audioLabel : "Automatycznie";
            case 21:
                List audioList = settingsActivity.audioDriverOptions;
                ArrayList audioLabels = new ArrayList(h6.i.e0(audioList));
                Iterator audioLabelIt = audioList.iterator();
                while (audioLabelIt.hasNext()) {
                    audioLabels.add((String) ((g6.d_2) audioLabelIt.next()).m);
                }
                Iterator audioMatchIt = audioList.iterator();
                int audioPosition = 0;
                int selectedAudio = -1;
                while (audioMatchIt.hasNext()) {
                    if (u6.g_2.a(((g6.d_2) audioMatchIt.next()).l, Prefs.getAudioOutput())) {
                        selectedAudio = audioPosition;
                        break;
                    }
                    audioPosition++;
                }
                // An unmatched audio output also preselects row 0, and the chosen row goes to
                // SettingsChangeHandler kind 3.
                BrandUpdateManager.showChoiceDialog(settingsActivity, "Wyjście dźwięku", audioLabels, selectedAudio >= 0 ? selectedAudio : 0, new SettingsChangeHandler(settingsActivity, 3));
                return unit;
            default:
                // Every kind not listed above, such as 22, lands here and flips large_buffer.
                boolean largeBuffer = !Prefs.isLargeBuffer();
                SharedPreferences bufferPrefs = Prefs.prefs;
                if (bufferPrefs == null) {
                    u6.g_2.j("sp");
                    throw null;
                }
                bufferPrefs.edit().putBoolean("large_buffer", largeBuffer).apply();
                settingsActivity.refresh();
                return unit;
        }
    }
}
