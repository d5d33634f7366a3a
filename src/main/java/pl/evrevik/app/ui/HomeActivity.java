/*
 * Home screen whose tiles are wired through setTileClick to HomeAction codes 1 to 8. On each
 * resume with a current playlist, it refreshes the expiry and message labels, shows unseen notices
 * or else an expiry reminder, shows the update prompt, and starts an update task when the last
 * check is over two minutes old. noticeShown is shared by both dialogs: once either is shown, this
 * instance shows neither again. Reminders pass from showNotices to checkReminder, then either to
 * showExpiryReminder for the device licence or to a PlaylistOpener task for the playlist. The
 * "remind_day" preference limits reminders to one per day.
 */
package pl.evrevik.app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.ItemMapper;
import app.iptv.Notice;
import app.iptv.Playlist;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import pl.evrevik.app.R;

import app.ui.tasks.ActionClickListener;
import app.ui.tasks.BaseActivity;
import app.ui.tasks.ClickDispatcher;
import app.ui.tasks.DialogClickListener;
import app.ui.tasks.HomeAction;
import app.ui.tasks.UiUpdateTask;
import app.ui.tasks.PlaylistOpenerKt;
import app.ui.tasks.ValidityDateUpdaterKt;

import app.update.BrandUpdateManager;
import app.update.Prefs;

import app.util.CommonUtils;

public final class HomeActivity extends BaseActivity {
    public boolean noticeShown;

    /**
     * Static and given the activity. It sets noticeShown and stores today in "remind_day" before
     * the dialog opens, so checkReminder skips the rest of that day.
     */
    public static final void showExpiryReminder(HomeActivity activity, String today, long now, String kind, long expiresAt) {
        if (!activity.noticeShown && !activity.isFinishing()) {
            activity.noticeShown = true;
            Prefs.putString("remind_day", today);
            // Whole days, rounded down: an expiry 36 hours away gives 1 day. A past expiry is
            // clamped to 0 and shown as "(dzisiaj)".
            long daysLeft = (expiresAt - now) / 86400000L;
            if (daysLeft < 0L) {
                daysLeft = 0L;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Przypomnienie");
            String dateStr = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(expiresAt));
            builder.setMessage("Ważność " + kind + " kończy się " + dateStr
                    + (daysLeft == 0L ? " (dzisiaj)." : " (za " + daysLeft + " dni).")
                    + "\n\nSkontaktuj się ze sprzedawcą, aby przedłużyć.")
                    .setPositiveButton("OK", new ClickDispatcher(0, activity)).show();
        }
    }

    // Shows notices the user has not seen yet, otherwise goes on to the expiry reminder.
    public final void showNotices() {
        // After one dialog in this instance, later resumes skip both notices and reminders.
        if (!noticeShown) {
            DeviceInfo info = ContentRepository.deviceInfo;
            if (info != null) {
                ArrayList seen = Prefs.getRecentList("seen_notices");
                ArrayList pending = new ArrayList();
                Iterator iterator = ((Iterable) info.notices).iterator();
                while (iterator.hasNext()) {
                    Object notice = iterator.next();
                    // Notices whose id is already in the stored "seen_notices" list are left out.
                    if (!seen.contains(((Notice) notice).id)) {
                        pending.add(notice);
                    }
                }
                if (!pending.isEmpty()) {
                    noticeShown = true;
                    // The pending notices are mapped by ItemMapper(1) and joined with blank lines
                    // into one message.
                    String body = CollectionsKt.joinToString(pending, "\n\n", "", "", -1, "...", new ItemMapper(1));
                    new AlertDialog.Builder(this)
                            .setTitle(pending.size() == 1 ? "Wiadomość"
                            : CommonUtils.appendIntWithSuffix(pending.size(), "Wiadomości (", ")")).setMessage(body)
                            .setPositiveButton("OK", new DialogClickListener(pending, this, 0)).setCancelable(false).show();
                    // noticeShown is now true, so the expiry reminder is not reached again in this
                    // activity instance.
                    return;
                }
                checkReminder();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ensureActivated()) {
            return;
        }
        setContentView(R.layout.activity_home);
        setTileClick(R.id.tileLive, new HomeAction(this, 1));
        setTileClick(R.id.tileMovies, new HomeAction(this, 2));
        setTileClick(R.id.tileSeries, new HomeAction(this, 3));
        setTileClick(R.id.tileAccount, new HomeAction(this, 4));
        setTileClick(R.id.tilePlaylist, new HomeAction(this, 5));
        setTileClick(R.id.btnSettings, new HomeAction(this, 6));
        setTileClick(R.id.btnReload, new HomeAction(this, 7));
        setTileClick(R.id.btnExit, new HomeAction(this, 8));
        findViewById(R.id.tileLive).requestFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without a current playlist, nothing is refreshed or shown.
        if (ContentRepository.playlist != null) {
            updateExpiry();
            showNotices();
            BrandUpdateManager.showUpdatePromptIfNeeded(this);
            // 120000 ms is two minutes, measured from BrandUpdateManager.lastUpdateCheck.
            if (System.currentTimeMillis() - BrandUpdateManager.lastUpdateCheck > 120000L) {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> UiUpdateTask.INSTANCE.checkBrandUpdate(this, cont));
            }
        }
    }

    public final void updateExpiry() {
        DeviceInfo info = ContentRepository.deviceInfo;
        TextView expTextView = (TextView) findViewById(R.id.expires);
        String text;
        // Expiry text appears only when the api info exists and there is no client; an expiresAt
        // of zero or less shows the unlimited-licence text.
        if (info != null && ContentRepository.client == null) {
            long expiresAt = info.expiresAt;
            if (expiresAt > 0L) {
                String expDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(expiresAt));
                text = "Ważne do: ".concat(expDate);
            } else {
                text = "Licencja bezterminowa";
            }
        } else {
            text = "";
        }
        expTextView.setText(text);
        TextView msgTextView = (TextView) findViewById(R.id.message);
        // setSelected is needed for a TextView's marquee scrolling to run.
        msgTextView.setText(info != null ? info.message : "");
        msgTextView.setSelected(true);
        TextView validityView = (TextView) findViewById(R.id.expires);
        Playlist playlist = ContentRepository.playlist;
        if (playlist != null) {
            // ValidityDateUpdater receives the same expires view together with the playlist.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ValidityDateUpdaterKt.showValidity(playlist, validityView, cont));
        }
    }

    /**
     * Every tile click goes through ActionClickListener with code 2, wrapping the given action.
     */
    public final void setTileClick(int id, Function0 action) {
        findViewById(id).setOnClickListener(new ActionClickListener(2, action));
    }

    // Reminds about the licence expiry at most once a day, within the configured number of days before it.
    public final void checkReminder() {
        DeviceInfo info = ContentRepository.deviceInfo;
        if (info != null) {
            int remindDays = info.remindDays;
            if (remindDays > 0) {
                // The day uses a fixed yyyy-MM-dd pattern in Locale.US so the stored and current
                // strings compare the same whatever the device locale; a null stored value counts
                // as "".
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                String lastDay = Prefs.sp.getString("remind_day", "");
                if (!(lastDay != null ? lastDay : "").equals(today)) {
                    long now = System.currentTimeMillis();
                    // The long constant makes the product a long, so it cannot overflow. With
                    // remindDays 3, limit is now + 259200000.
                    long limitMs = remindDays * 86400000L + now;
                    long expiresAt = info.expiresAt;
                    // Only an expiry strictly after now and inside the window triggers the device
                    // reminder; expired or distant dates fall through to the playlist check.
                    if (1L + now <= expiresAt && expiresAt <= limitMs) {
                        showExpiryReminder(this, today, now, "urządzenia", expiresAt);
                        return;
                    }
                    Playlist playlist = ContentRepository.playlist;
                    if (playlist != null) {
                        // PlaylistOpener gets the same now, limit and today, so the playlist check
                        // uses the same window and daily key.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> PlaylistOpenerKt.openPlaylist(now, limitMs, playlist, this, today, cont));
                    }
                }
            }
        }
    }
}
