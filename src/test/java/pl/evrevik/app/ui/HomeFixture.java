/*
 * Holds the shared state and helpers for the Home, activation and playlist tests. Each instance
 * starts a StandInServer, points the panel_url preference at it, and clears the static playlist,
 * device and update state, so a test starts unactivated. behindCheck then seeds the device info
 * and current playlist that activation would leave, and home() uses it to open HomeActivity. The
 * static helpers open activities with Robolectric, drain the main looper while server answers
 * arrive on other threads, and press, type into or read the latest dialog and list rows.
 */
package pl.evrevik.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.Notice;
import app.iptv.Playlist;
import app.update.BrandUpdateManager;
import app.update.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.evrevik.app.R;
import stubs.server.StandInServer;

/* Shared steps of the home-area tests: the stand-in server, the state activation leaves, screens and dialogs. */
final class HomeFixture {
    /**
     * One day in milliseconds, used to build expiry times such as now + 30 * DAY.
     */
    static final long DAY = 86400000L;
    final StandInServer server = StandInServer.start();
    final String base = server.baseUrl();
    /**
     * Ids "1" and "2" are what the saved playlist_id preference selects. Only this Xtream playlist
     * carries the server's account.
     */
    final Playlist xtream = new Playlist("1", "Stand-in Xtream", "xtream", base, StandInServer.USER, StandInServer.PASS, "", "", "");
    /**
     * Reads a playlist file from the same base url, with no credentials.
     */
    final Playlist m3u = new Playlist("2", "Lista M3U", "m3u", base + "/playlist.m3u", "", "", "", "", "");

    HomeFixture() throws Exception {
        Prefs.putString("panel_url", base);
        ContentRepository.playlist = null;
        ContentRepository.deviceInfo = null;
        BrandUpdateManager.updateInfo = null;
        // -1 means no update prompt counts as shown yet.
        BrandUpdateManager.shownVersion = -1;
        // Keeps the last update check recent; the update test sets it to 0 to make it old and
        // force a background check.
        BrandUpdateManager.lastUpdateCheck = System.currentTimeMillis();
        BrandUpdateManager.logoBitmap = null;
        BrandUpdateManager.backgroundBitmap = null;
    }

    /* As activation leaves it: the device's info and its chosen playlist. */
    DeviceInfo behindCheck(Playlist current, long expiresAt, String message, List<Notice> notices) {
        // Both playlists are offered, and current is the one made active. expiresAt is the device
        // licence's end, passed as 0 by home().
        DeviceInfo info = new DeviceInfo("00:11:22:33:44:55", "KLUCZ-1", "active", expiresAt, message, base,
                new ArrayList<>(Arrays.asList(xtream, m3u)), notices, 7);
        ContentRepository.deviceInfo = info;
        ContentRepository.setPlaylist(current);
        return info;
    }

    HomeActivity home() {
        behindCheck(xtream, 0, "", new ArrayList<>());
        return open(HomeActivity.class, null);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity to resumed and visible before settle drains the answers its
        // creation requested.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /* Clicks a view and opens the screen it started. */
    static Activity openFrom(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // asSubclass fails with ClassCastException if the started component isn't an Activity.
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            // Turned into an AssertionError so a wrong component name fails the test, not the
            // helper's signature.
            throw new AssertionError(e);
        }
    }

    /* Network answers come on other threads and land on the main looper. */
    static void settle() {
        // 25 rounds of idle then a 40 ms real sleep, about one second in all. idle runs only tasks
        // already due, so delayed work such as a 15-second retry still waits for an explicit
        // idleFor.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(Dialog d, int which) {
        // Handles both the platform and the AppCompat AlertDialog; any other dialog type throws
        // ClassCastException.
        View button = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        button.performClick();
        settle();
    }

    /* Types into the dialog's text field and presses OK. */
    static void type(String text) {
        Dialog d = dialog();
        find(d.getWindow().getDecorView(), EditText.class).setText(text);
        press(d, Dialog.BUTTON_POSITIVE);
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Measures and lays out the list at 1280 by 4000 px so rows have holders before the
        // lookup. A position that still doesn't fit has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
