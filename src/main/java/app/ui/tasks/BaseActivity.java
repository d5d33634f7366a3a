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
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import m0.v1_2;
import m0.w1_2;
import m0.x1_2;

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

public abstract class BaseActivity extends h.j_2 {
    public d7.w_2 menuController;

    public BaseActivity() {
        ((v0.a_2) p.m).X("androidx:appcompat", new h.h_2(this));
        k(new h.i(this));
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
            t7.d_2.i0(getWindow(), false);
            Window window = getWindow();
            android.support.v4.media.session.a_2 controller;
            a5.h_2 viewHelper = new a5.h_2(getWindow().getDecorView());
            // Controller class and flag by API level: 35 and up use x1_2 with 1, 30 to 34 use v1_2
            // with 1, 26 to 29 use w1_2 with 0, and older levels use v1_2 with 0.
            int i = Build.VERSION.SDK_INT;
            if (i >= 35) {
                controller = new x1_2(window, viewHelper, 1);
            } else {
                if (i >= 30) controller = new v1_2(window, viewHelper, 1);
                else if (i >= 26) controller = new w1_2(window, viewHelper, 0);
                else controller = new v1_2(window, viewHelper, 0);
            }
            controller.w();
            controller.T();
        }
    }

    /** Restores the active playlist from the last saved sync, or opens activation when there is none. */
    public final boolean ensureActivated() {
        if (ContentRepository.currentPlaylist != null) {
            return true;
        }
        Object foundPlaylist = null;
        DeviceInfo deviceInfo = null;
        SharedPreferences sharedPreferences = Prefs.prefs;
        // Prefs.prefs must be set before this runs; a null value ends in an exception rather than
        // opening activation.
        if (sharedPreferences == null) {
            u6.g_2.j("sp");
            throw null;
        }
        String stringOrNull = sharedPreferences.getString("last_sync", null);
        if (stringOrNull != null) {
            Object parsed;
            try {
                // Any parse result of type g6.e_2 is treated as no saved device info, which leads
                // to activation.
                parsed = SyncService.parseResponse(stringOrNull);
            } catch (Throwable e) {
                parsed = t7.l_2.q(e);
            }
            deviceInfo = (DeviceInfo) (parsed instanceof g6.e_2 ? null : parsed);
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
            ContentRepository repositoryInit = ContentRepository.INSTANCE;
            ContentRepository.api = deviceInfo;
            ContentRepository.setPlaylist((Playlist) foundPlaylist);
            return true;
        }
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        startActivity(new Intent(this, ActivationActivity.class).addFlags(268468224));
        // A false result tells the caller this activity is already finishing.
        finish();
        return false;
    }

    public final void setupNavigation(int i, t6.l_2 onQueryChanged) {
        // Movies and series share VodActivity, but their view ids differ, so all four entries stay
        // in the map in this order.
        g6.d_2[] navTargets = {
                new g6.d_2(R.id.navHome, HomeActivity.class),
                new g6.d_2(R.id.navLive, LiveActivity.class),
                new g6.d_2(R.id.navMovies, VodActivity.class),
                new g6.d_2(R.id.navSeries, VodActivity.class)};
        LinkedHashMap map = new LinkedHashMap(h6.r_2.P(4));
        h6.r_2.Q(map, navTargets);

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            int viewId = ((Number) entry.getKey()).intValue();
            Class target = (Class) entry.getValue();
            // Each id must exist in the current layout; a missing view makes setSelected throw.
            TextView navView = (TextView) findViewById(viewId);
            // Only the view whose id equals i is selected, so an i outside these ids selects none.
            navView.setSelected(viewId == i);
            navView.setOnClickListener(new NavClickListener(viewId, i, this, target));
        }

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new androidx.leanback.widget.g0_2(this, onQueryChanged));

        // Keeps the clock view updated while the activity is alive
        TextView clockView = (TextView) findViewById(R.id.clock);
        d7.t_2.i(androidx.lifecycle.p0_2.d(this), null,
                new UiUpdateTask(clockView, null, 3), 3);
    }
}
