/*
 * Activation screen, the launcher. It syncs the device with the panel (ActivationSyncTask) and shows
 * the device id, its status and the panel's message or error; while the device is not active with
 * playlists it checks again every 15 s (UiUpdateTask.verifyPlaylistCredentials), and once it is, it
 * makes the saved (else the first) playlist current and moves on to Home. Opened from Home with the
 * extra "account", it stays put and also shows the current playlist's account.
 */
package pl.evrevik.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.Playlist;
import app.iptv.SyncService;
import app.ui.tasks.ActivationSyncTask;
import app.ui.tasks.BaseActivity;
import app.ui.tasks.UiUpdateTask;
import app.update.Prefs;
import app.util.UiHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import pl.evrevik.app.R;

public final class ActivationActivity extends BaseActivity {
    public boolean account;
    private boolean activated;
    private Job syncJob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        account = getIntent().getBooleanExtra("account", false);
        ((TextView) findViewById(R.id.mac)).setText("ID urządzenia: " + SyncService.deviceId(this));
        DeviceInfo info = ContentRepository.deviceInfo;
        if (account) {
            if (info != null) {
                showInfo(info, true);
            }
            goNext(true);
        } else {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> UiUpdateTask.INSTANCE.verifyPlaylistCredentials(this, scope, cont));
        }
    }

    /** Moves on when the device is active with playlists, else syncs with the panel again (unless a sync runs). */
    public final void goNext(boolean keepCurrent) {
        DeviceInfo info = ContentRepository.deviceInfo;
        if (!keepCurrent && info != null) {
            onSynced(info);
        }
        if (activated || (syncJob != null && syncJob.isActive())) {
            return;
        }
        ProgressBar bar = (ProgressBar) findViewById(R.id.progress);
        UiHelper.setVisible(bar, true);
        ActivationSyncTask task = new ActivationSyncTask(this, keepCurrent, bar);
        syncJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> task.run(cont));
    }

    /** Still waiting for activation (the 15 s check goes on). */
    public final boolean isReady() {
        return !activated && !account;
    }

    public final boolean isActivated() {
        return activated;
    }

    /** An active device with playlists opens Home with the saved playlist, else the first one. */
    public final void onSynced(DeviceInfo info) {
        List<Playlist> playlists = info.playlists;
        if (account || activated || !info.isActive() || playlists.isEmpty()) {
            return;
        }
        Playlist chosen = playlists.get(0);
        for (Playlist p : playlists) {
            if (p.id.equals(Prefs.getPlaylistId())) {
                chosen = p;
                break;
            }
        }
        activated = true;
        ContentRepository.setPlaylist(chosen);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /** Device id, key, status, expiry, message and where to activate; withPlaylist adds the playlist's account. */
    public final void showInfo(DeviceInfo info, boolean withPlaylist) {
        String expires = info.expiresAt > 0 ? new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(info.expiresAt)) : "bez limitu";
        String status = info.isActive() ? "aktywne" : "nieaktywne (" + info.status + ")";
        ((TextView) findViewById(R.id.mac)).setText("ID urządzenia: " + info.mac);
        ((TextView) findViewById(R.id.status)).setText("Klucz: " + info.key + "\nStatus: " + status + "\nWażne do: " + expires
                + (info.message.isEmpty() ? "" : "\n\n" + info.message)
                + (info.isActive() || info.portalUrl.isEmpty() ? "" : "\n\nAktywuj urządzenie w panelu: " + info.portalUrl));
        Playlist playlist = ContentRepository.playlist;
        if (withPlaylist && playlist != null) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> UiUpdateTask.INSTANCE.fetchUserInfo(this, playlist, cont));
        }
    }
}
