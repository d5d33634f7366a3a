/*
 * Base for the app's screens: it keeps the window fullscreen, reconfigures the window's system UI
 * through a version-specific controller each time focus returns, and reloads brand images after
 * every content change. It also gives subclasses two helpers. ensureActivated() restores the
 * active playlist from the saved sync response or hands over to activation, and setupNavigation()
 * wires the navigation row, search box and clock.
 */
package app.ui.tasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.ActivationActivity;
import pl.evrevik.app.ui.HomeActivity;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.VodActivity;
import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.Playlist;
import app.iptv.SyncService;
import app.update.BrandUpdateManager;
import app.update.Prefs;

public abstract class BaseActivity extends AppCompatActivity {
    public Job searchJob;

    public BaseActivity() {
    }

    @Override
    public final void onContentChanged() {
        // Runs each time the content view changes, so newly set layouts get brand images too; it
        // is final, so subclasses cannot replace it.
        BrandUpdateManager.loadBrandImages(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN
        getWindow().addFlags(1024);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            Window window = getWindow();
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    /** Restores the active playlist from the last saved sync, or opens activation when there is none. */
    public final boolean ensureActivated() {
        if (ContentRepository.playlist != null) {
            return true;
        }
        Object foundPlaylist = null;
        DeviceInfo deviceInfo = null;
        SharedPreferences sharedPreferences = Prefs.sp;
        // Prefs.sp must be set before this runs; a null value ends in an exception rather than
        // opening activation.
        if (sharedPreferences == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        String lastSync = sharedPreferences.getString("last_sync", null);
        if (lastSync != null) {
            Object parsed;
            try {
                // Any parse result of type Result.Failure is treated as no saved device info, which leads
                // to activation.
                parsed = SyncService.parseResponse(lastSync);
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            deviceInfo = (DeviceInfo) (parsed instanceof Result.Failure ? null : parsed);
        }
        if (deviceInfo != null) {
            ArrayList playlists = deviceInfo.playlists;
            int i = 0, size = playlists.size();
            while (true) {
                if (i >= size) {
                    break;
                }
                Object next = playlists.get(i++);
                // The first playlist whose id equals the saved id is used; if none matches,
                // activation opens even though device info was parsed.
                if (((Playlist) next).id.equals(Prefs.getPlaylistId())) {
                    foundPlaylist = next;
                    break;
                }
            }
        }
        if (deviceInfo != null && foundPlaylist != null) {
            ContentRepository.deviceInfo = deviceInfo;
            ContentRepository.setPlaylist((Playlist) foundPlaylist);
            return true;
        }
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        startActivity(new Intent(this, ActivationActivity.class).addFlags(268468224));
        // A false result tells the caller this activity is already finishing.
        finish();
        return false;
    }

    public final void setupNavigation(int currentId, Function1 onQueryChanged) {
        // Movies and series share VodActivity, but their view ids differ, so all four entries stay
        // in the map in this order.
        Pair[] navTargets = {
                new Pair(R.id.navHome, HomeActivity.class),
                new Pair(R.id.navLive, LiveActivity.class),
                new Pair(R.id.navMovies, VodActivity.class),
                new Pair(R.id.navSeries, VodActivity.class)};
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(4));
        MapsKt.putAll(map, navTargets);

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            int viewId = ((Number) entry.getKey()).intValue();
            Class target = (Class) entry.getValue();
            // Each id must exist in the current layout; a missing view makes setSelected throw.
            TextView navView = (TextView) findViewById(viewId);
            // Only the view whose id equals currentId is selected, so a currentId outside these ids selects none.
            navView.setSelected(viewId == currentId);
            navView.setOnClickListener(new NavClickListener(viewId, currentId, this, target));
        }

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new SearchWatcher(this, onQueryChanged));

        // Keeps the clock view updated while the activity is alive
        TextView clockView = (TextView) findViewById(R.id.clock);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, cont) -> UiUpdateTask.INSTANCE.runClock(clockView, scope, cont));
    }
}
