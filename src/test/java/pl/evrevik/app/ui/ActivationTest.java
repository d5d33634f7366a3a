/*
 * Drives the activation screen under Robolectric against the server that HomeFixture starts, and
 * counts the panel requests that server records. Each test builds a fresh fixture in start, which
 * resets the shared repository and update state, and stops its server in stop. The tests cover how
 * the launcher resolves, the retry loop while the panel refuses the device, the hand-off to Home
 * once the device is active, and account mode opened from Home's tile.
 */
package pl.evrevik.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.evrevik.app.ui.HomeFixture.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import app.iptv.ContentRepository;
import app.iptv.SyncService;
import app.update.Prefs;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.evrevik.app.R;

/* The activation screen: the launcher, the panel's refusal, moving on behind the check, account mode. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * Rebuilt before every test, so the server and the static state it resets never carry over
     * from one test to the next.
     */
    private HomeFixture f;

    @Before
    public void start() throws Exception {
        f = new HomeFixture();
    }

    @After
    public void stop() {
        f.server.stop();
    }

    private long panelCalls() {
        // Counts the recorded requests whose text contains the panel endpoint path, so a test can
        // measure retries as this count grows.
        return f.server.requests().stream().filter(r -> r.contains("/api/device.php")).count();
    }

    @Test
    public void launcherSyncsShowsTheRefusalAndDeviceIdAndChecksAgainEvery15s() {
        // Resolving a leanback-launcher intent limited to the app's package proves the manifest
        // routes that entry point to ActivationActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage("pl.evrevik.app");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(ActivationActivity.class.getName(), info.activityInfo.name);
        ActivationActivity activity = open(ActivationActivity.class, null);
        String id = SyncService.deviceId(activity);
        assertEquals("ID urządzenia: " + id, text(activity.getWindow().getDecorView(), R.id.mac));
        // The id sent in the panel form's mac field must be the same id the screen shows.
        assertEquals(id, f.server.lastPanelForm().get("mac"));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.extra).startsWith("Brak połączenia z panelem: Urządzenie " + id + " nie jest aktywne"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(1, panelCalls());
        // Advancing the main looper's clock by 15 seconds should fire exactly one retry, and
        // settle then lets its answer land, so the count goes from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        settle();
        assertEquals(2, panelCalls());
        assertFalse(activity.isFinishing());
        // A refused device never gets a current playlist.
        assertEquals(null, ContentRepository.playlist);
    }

    @Test
    public void activeDeviceWithPlaylistsMovesOnToHomeWithTheSavedPlaylist() {
        f.behindCheck(f.xtream, 0, "", new ArrayList<>());
        // With the current playlist cleared, the saved playlist_id "2" decides the choice, and it
        // matches the fixture's M3U playlist, whose id is "2".
        ContentRepository.playlist = null;
        Prefs.putString("playlist_id", "2");
        ActivationActivity activity = open(ActivationActivity.class, null);
        assertEquals(f.m3u, ContentRepository.playlist);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountModeShowsTheDeviceAndThePlaylistsAccount() {
        HomeActivity home = f.home();
        ActivationActivity account = (ActivationActivity) openFrom(home, R.id.tileAccount);
        View root = account.getWindow().getDecorView();
        assertTrue(text(root, R.id.status), text(root, R.id.status).startsWith("Klucz: KLUCZ-1\nStatus: aktywne\nWażne do: bez limitu"));
        // The expected validity is now plus 30 days in dd.MM.yyyy, which is the span the server's
        // Xtream account reports; the connection count reads 0 of 2.
        assertEquals("Playlista: Stand-in Xtream\nWażna do: " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis() + 30 * DAY)
                + "\nPołączenia: 0 / 2", text(root, R.id.info));
        // The panel's refusal still shows in account mode, yet the screen stays open.
        assertTrue(text(root, R.id.extra).contains("nie jest aktywne"));
        assertFalse(account.isFinishing());
        assertEquals(f.xtream, ContentRepository.playlist);
    }
}
