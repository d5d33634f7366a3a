/*
 * Carries every settings-screen action in one class whose integer kind picks the branch of invoke().
 * Toggles read a Prefs getter, write the negated value under their key with apply() and then call
 * settingsActivity.refreshList() so the screen redraws from the stored value. Choice and text dialogs
 * send the result to SettingsChangeHandler with its own kind, and several branches build another
 * SettingsAction of a different kind: 7 confirms 16, while 9, 10 and 18 pass 17, 14 and 15 to
 * askParentalPin instead of running them directly. Kinds 4, 12 and 20 return a String rather than
 * Unit.INSTANCE.
 */
package app.ui.tasks;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.lifecycle.LifecycleOwnerKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.HttpSource;
import app.iptv.SyncService;
import app.update.BrandUpdateManager;
import app.update.Prefs;
import app.util.UiHelper;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import pl.evrevik.app.ui.SettingsActivity;

public final class SettingsAction implements Function0 {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsAction(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        SettingsActivity settingsActivity = this.activity;
        switch (this.kind) {
            case 0:
                // When Prefs.sp is null the branch ends in an exception and nothing is written;
                // every toggle below repeats this check.
                boolean autoplayNext = !Prefs.isAutoplayNext();
                SharedPreferences autoplayPrefs = Prefs.sp;
                if (autoplayPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                autoplayPrefs.edit().putBoolean("autoplay_next", autoplayNext).apply();
                settingsActivity.refreshList();
                return unit;
            case 1:
                boolean time24 = !Prefs.isTime24();
                SharedPreferences timePrefs = Prefs.sp;
                if (timePrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                timePrefs.edit().putBoolean("time24", time24).apply();
                settingsActivity.refreshList();
                return unit;
            case 2:
                // The dialog is already showing "Sprawdzam…" when it is passed to the UiLoadTask
                // of kind 1, so that task receives a visible dialog rather than creating one.
                AlertDialog dialog = new AlertDialog.Builder(settingsActivity).setTitle("Aktualizacja").setMessage("Sprawdzam…").setPositiveButton("OK", null).show();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(settingsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new UiLoadTask().checkUpdate(dialog, settingsActivity, cont));
                return unit;
            case 3:
                // The UiDelayedTask starts only when ContentRepository.client is set; otherwise
                // the user just gets a toast saying the current playlist is not of the required
                // type.
                if (ContentRepository.client == null) {
                    UiHelper.showToast(settingsActivity, "Ta playlista nie jest typu Xtream");
                } else {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(settingsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new UiDelayedTask().showAccountInfo(settingsActivity, cont));
                }
                return unit;
            case 4:
                // The stored auto-refresh value passes through RangesKt.coerceIn with 0 and 2 before
                // indexing autoUpdateOptions; kind 5 uses the same expression for the preselected
                // row, so summary and dialog point at the same option.
                String option = (String) settingsActivity.autoUpdateOptions.get(RangesKt.coerceIn(Prefs.getAutoRefresh(), 0, 2));
                return StringsKt.substringAfterLast(option, " seriali ", option);
            case 5:
                BrandUpdateManager.showChoiceDialog(settingsActivity, "Automatyczna aktualizacja playlisty", settingsActivity.autoUpdateOptions, RangesKt.coerceIn(Prefs.getAutoRefresh(), 0, 2), new SettingsChangeHandler(settingsActivity, 2));
                return unit;
            case 6:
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
                Builder historyBuilder = new Builder(settingsActivity).setTitle("Historia");
                historyBuilder.setMessage("Wyczyścić historię oglądania?");
                historyBuilder.setPositiveButton("Tak", new ClickDispatcher(1, clearHistory));
                historyBuilder.setNegativeButton("Nie", null);
                historyBuilder.show();
                return unit;
            case 8:
                Builder aboutBuilder = new Builder(settingsActivity).setTitle("Prezes-TV");
                // The about text puts the device id from SyncService.deviceId after
                // the MAC label and shows the account key, or "-" when ContentRepository.deviceInfo is
                // null.
                String mac = SyncService.deviceId(settingsActivity);
                DeviceInfo account = ContentRepository.deviceInfo;
                String message = "Wersja: 1.3.6\nMAC: " + mac + "\nKlucz: " + (account != null ? account.key : "-") + "\n\nAplikacja nie zawiera żadnych kanałów ani treści. Odtwarza wyłącznie playlisty dodane przez użytkownika.";
                aboutBuilder.setMessage(message);
                aboutBuilder.setPositiveButton("OK", null);
                aboutBuilder.show();
                return unit;
            case 9:
                BrandUpdateManager.askParentalPin(settingsActivity, new SettingsAction(settingsActivity, 17));
                return unit;
            case 10:
                BrandUpdateManager.askParentalPin(settingsActivity, new SettingsAction(settingsActivity, 14));
                return unit;
            case 11:
                // Row 0 is MPEG-TS and row 1 HLS; any stored live format other than exactly "ts"
                // preselects row 1, matching the summary in SettingsSummary kind 4.
                BrandUpdateManager.showChoiceDialog(settingsActivity, "Format strumienia TV", CollectionsKt.listOf(new String[]{"MPEG-TS (.ts)", "HLS (.m3u8)"}), !Prefs.getLiveFormat().equals("ts") ? 1 : 0, new SettingsChangeHandler(settingsActivity, 1));
                return unit;
            case 12:
                // The first entry in playerOptions whose first equals Prefs.getEngine()
                // supplies its second as the label; with no such entry, or a null second, the
                // result is "Domyślny".
                Iterator playerIt = settingsActivity.playerOptions.iterator();
                Object foundPlayer = null;
                while (playerIt.hasNext()) {
                    Object nextPlayer = playerIt.next();
                    if (Intrinsics.areEqual(((Pair) nextPlayer).getFirst(), Prefs.getEngine())) {
                        foundPlayer = nextPlayer;
                        break;
                    }
                }
                Pair player = (Pair) foundPlayer;
                String playerLabel = player != null ? (String) player.getSecond() : null;
                return playerLabel != null ? playerLabel : "Domyślny";
            case 13:
                List playerList = settingsActivity.playerOptions;
                // Labels are added in list order, so each dialog row index equals that option's
                // index in playerOptions when SettingsChangeHandler kind 0 receives the choice.
                ArrayList playerLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(playerList, 10));
                Iterator playerLabelIt = playerList.iterator();
                while (playerLabelIt.hasNext()) {
                    playerLabels.add((String) ((Pair) playerLabelIt.next()).getSecond());
                }
                Iterator playerMatchIt = playerList.iterator();
                int playerPosition = 0;
                // selectedPlayer stays -1 when the stored engine matches no entry, for example one
                // missing from the list, and the dialog then preselects row 0.
                int selectedPlayer = -1;
                while (playerMatchIt.hasNext()) {
                    if (Intrinsics.areEqual(((Pair) playerMatchIt.next()).getFirst(), Prefs.getEngine())) {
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
                SharedPreferences hideLockedPrefs = Prefs.sp;
                if (hideLockedPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                hideLockedPrefs.edit().putBoolean("hide_locked", hideLocked).apply();
                settingsActivity.refreshList();
                return unit;
            case 15:
                // The new PIN prompt is reached through kind 18, and the entered text goes to
                // SettingsChangeHandler kind 4.
                BrandUpdateManager.showTextInputDialog(settingsActivity, "Nowy PIN (4 cyfry)", new SettingsChangeHandler(settingsActivity, 4));
                return unit;
            case 16:
                SharedPreferences.Editor editor = Prefs.sp.edit();
                // Keys for which StringsKt.startsWith with "pos_" or "recent_" holds are gathered first, then
                // all removals go into one editor and a single apply(), leaving every other key in
                // place.
                Set<String> keySet = Prefs.sp.getAll().keySet();
                ArrayList keysToRemove = new ArrayList();
                for (Object key : keySet) {
                    if (StringsKt.startsWith((String) key, "pos_", false) || StringsKt.startsWith((String) key, "recent_", false)) {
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
                SharedPreferences adultPrefs = Prefs.sp;
                if (adultPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                adultPrefs.edit().putBoolean("auto_lock_adult", autoLockAdult).apply();
                settingsActivity.refreshList();
                return unit;
            case 18:
                BrandUpdateManager.askParentalPin(settingsActivity, new SettingsAction(settingsActivity, 15));
                return unit;
            case 19:
                boolean hardwareDecode = !Prefs.isHardwareDecode();
                SharedPreferences hwPrefs = Prefs.sp;
                if (hwPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                hwPrefs.edit().putBoolean("hw_decode", hardwareDecode).apply();
                settingsActivity.refreshList();
                return unit;
            case 20:
                // Same lookup as kind 12 but over audioOutOptions against
                // Prefs.getAudioOut(), falling back to "Automatycznie".
                Iterator audioIt = settingsActivity.audioOutOptions.iterator();
                Object foundAudio = null;
                while (audioIt.hasNext()) {
                    Object nextAudio = audioIt.next();
                    if (Intrinsics.areEqual(((Pair) nextAudio).getFirst(), Prefs.getAudioOut())) {
                        foundAudio = nextAudio;
                        break;
                    }
                }
                Pair audio = (Pair) foundAudio;
                String audioLabel = audio != null ? (String) audio.getSecond() : null;
                return audioLabel != null ? audioLabel : "Automatycznie";
            case 21:
                List audioList = settingsActivity.audioOutOptions;
                ArrayList audioLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(audioList, 10));
                Iterator audioLabelIt = audioList.iterator();
                while (audioLabelIt.hasNext()) {
                    audioLabels.add((String) ((Pair) audioLabelIt.next()).getSecond());
                }
                Iterator audioMatchIt = audioList.iterator();
                int audioPosition = 0;
                int selectedAudio = -1;
                while (audioMatchIt.hasNext()) {
                    if (Intrinsics.areEqual(((Pair) audioMatchIt.next()).getFirst(), Prefs.getAudioOut())) {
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
                SharedPreferences bufferPrefs = Prefs.sp;
                if (bufferPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                bufferPrefs.edit().putBoolean("large_buffer", largeBuffer).apply();
                settingsActivity.refreshList();
                return unit;
        }
    }
}
