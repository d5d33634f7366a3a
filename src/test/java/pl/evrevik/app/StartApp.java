/*
 * Runs the app under Robolectric on a 960×540 landscape configuration with native drawing, prints
 * every visible text and saves a PNG of the screen. With no "screen" property it resolves the
 * manifest's launcher activity and opens it. With one, it sets the device info and playlist that
 * activation would leave, opens HomeActivity and clicks the matching tile. open() builds each
 * activity and then idles the main looper so that network replies are shown. The server is stopped
 * in finally whatever happens.
 */
package pl.evrevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.Playlist;
import app.iptv.SyncService;
import app.update.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.evrevik.app.ui.HomeActivity;
import stubs.server.StandInServer;

/*
 * Starts the app under Robolectric as Android does, against the stand-in server:
 *   mvn test -Dtest=StartApp                  the launcher activity from the manifest (activation)
 *   mvn test -Dtest=StartApp -Dscreen=live    a screen behind the activation check (home, live, movies,
 *                                             series, account, playlists, settings), opened from Home's tile
 * It prints the texts the screen shows and writes target/screen-<name>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            String base = server.baseUrl();
            // Points the panel calls of activation at the local server.
            Prefs.putString("panel_url", base);
            String screen = System.getProperty("screen", "");
            Activity activity;
            if (screen.isEmpty()) {
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("pl.evrevik.app");
                // The package manager finds the launcher activity in the manifest. Setting the
                // class name gives the intent the component that open() loads the class from.
                ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
                launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                activity = open(launcher);
                screen = "launcher";
            } else {
                // behind the check, as activation leaves it: the device's info and its chosen playlist
                Playlist playlist = new Playlist("1", "Stand-in Xtream", "xtream", base, StandInServer.USER, StandInServer.PASS, "", "", "");
                // An active device whose expiry is 30 × 86,400,000 ms, thirty days, ahead, with
                // this one playlist and no notices.
                ContentRepository.deviceInfo = new DeviceInfo(SyncService.deviceId(org.robolectric.RuntimeEnvironment.getApplication()), "", "active", System.currentTimeMillis() + 30L * 86400000L,
                        "", "", new ArrayList<>(Collections.singletonList(playlist)), new ArrayList<>(), 7);
                ContentRepository.setPlaylist(playlist);
                activity = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class));
                // Names and view ids pair up by index. An unknown name clicks nothing, so Home is
                // printed but the picture still takes that name.
                String[] tiles = {"live", "movies", "series", "account", "playlists", "settings"};
                int[] ids = {R.id.tileLive, R.id.tileMovies, R.id.tileSeries, R.id.tileAccount, R.id.tilePlaylist, R.id.btnSettings};
                for (int i = 0; i < tiles.length; i++) {
                    if (tiles[i].equals(screen)) {
                        activity.findViewById(ids[i]).performClick();
                        // The click only records the started intent; open() builds the activity it
                        // names.
                        activity = open(shadowOf(activity).getNextStartedActivity());
                    }
                }
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
            print(root);
            // Math.max keeps both sides at least 1, since Bitmap.createBitmap rejects a zero width
            // or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory, so under a Maven run it lands in the project's
            // target folder.
            File png = new File("target/screen-" + screen + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // network answers arrive on other threads; let them land
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Walks the view tree depth-first and prints non-empty TextView texts, buttons included. A
     * view that is not VISIBLE is skipped with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
