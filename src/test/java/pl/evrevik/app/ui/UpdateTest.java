/*
 * Exercises the update flow on a HomeActivity from HomeFixture:
 * BrandUpdateManager.showUpdateDialog is called directly with an UpdateInfo whose download URL
 * points at the fixture's server, and the tests press dialog buttons and inspect the intents
 * Robolectric records. Whether the app may request package installs is set per test on the shadow
 * package manager, which decides between downloading and sending the user to the unknown-sources
 * setting. A last test syncs branding images and checks that three screens show the very bitmaps
 * BrandUpdateManager holds.
 */
package pl.evrevik.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.evrevik.app.ui.HomeFixture.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.update.BrandUpdateManager;
import app.update.CenterCropDrawable;
import app.update.UpdateInfo;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.evrevik.app.R;
import stubs.server.StandInServer;

/* The update dialog, download and installer hand-off, and the branding images, behind the activation check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private HomeFixture f;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        f = new HomeFixture();
        home = f.home();
    }

    @After
    public void stop() {
        f.server.stop();
    }

    /**
     * Version code 12, name "1.4.0", the force flag and a file under /update/ on the fixture's
     * server; the positive button starts the download or, without install permission, the
     * permission prompt.
     */
    private void offer(boolean force, String file, boolean mayInstall) {
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
        BrandUpdateManager.showUpdateDialog(home, new UpdateInfo(12, "1.4.0", "", force, f.base + "/update/" + file));
        press(dialog(), Dialog.BUTTON_POSITIVE);
    }

    @Test
    public void updateDownloadsWithProgressAndGoesToTheInstaller() {
        offer(false, "app-update.apk", true);
        ProgressBar bar = find(dialog().getWindow().getDecorView(), ProgressBar.class);
        // The progress text is read from the first child of the bar's parent, the label laid out
        // with the bar.
        String progress = ((TextView) ((ViewGroup) bar.getParent()).getChildAt(0)).getText().toString();
        assertFalse(bar.isIndeterminate());
        // The bar must be determinate, with a megabyte figure below one: the served file is 640
        // KiB (0.625 MiB), and the separator may be a point or a comma by locale.
        assertTrue(progress, progress.matches("Pobieranie… 0[.,]\\d MB \\(\\d+%\\)"));
        // The installer gets the cached file through the app's FileProvider as a content URI, with
        // read permission granted so the installer can open it.
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive content://pl.evrevik.app.fileprovider/updates/streamapp-update.apk",
                install.getAction() + " " + install.getType() + " " + install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A length equal to StandInServer.UPDATE_SIZE shows the whole file was written to the
        // updates folder in the cache.
        assertEquals(StandInServer.UPDATE_SIZE, new File(home.getCacheDir(), "updates/streamapp-update.apk").length());
    }

    @Test
    public void missingInstallPermissionIsAskedForFirst() {
        offer(false, "app-update.apk", false);
        assertTrue(message(dialog()).startsWith("Aby zainstalować aktualizację, zezwól"));
        // shownVersion is set by hand so the test can see that sending the user to the
        // unknown-sources setting resets it to -1.
        BrandUpdateManager.shownVersion = 12;
        press(dialog(), Dialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES package:pl.evrevik.app", settings.getAction() + " " + settings.getData());
        assertEquals(-1, BrandUpdateManager.shownVersion);
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndItsNegativeButtonClosesTheApp() {
        BrandUpdateManager.showUpdateDialog(home, new UpdateInfo(12, "1.4.0", "", true, f.base + "/update/app-update.apk"));
        // A forced offer cannot be cancelled, and its negative button finishes Home.
        assertFalse(shadowOf(dialog()).isCancelable());
        press(dialog(), Dialog.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedDownloadOffersToTryAgain() {
        // The server answers 404 for missing.apk, so the download fails; the failure dialog's
        // positive button brings back the offer for "1.4.0".
        offer(true, "missing.apk", true);
        assertEquals("Nie udało się pobrać aktualizacji. Sprawdź internet i spróbuj ponownie.", message(dialog()));
        press(dialog(), Dialog.BUTTON_POSITIVE);
        assertEquals("Nowa wersja: 1.4.0", message(dialog()));
    }

    @Test
    public void brandingImagesAreDownloadedAndShownOnEveryScreen() throws Exception {
        JSONObject branding = new JSONObject().put("logo", f.base + "/img/logo.png").put("background", f.base + "/img/tlo.png");
        // syncBrandConfig is a suspend function, so it is called through runBlocking with the
        // coroutine's continuation; the server's PNGs are 32 pixels wide, which the logo width
        // confirms.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> BrandUpdateManager.INSTANCE.syncBrandConfig(null, branding, cont));
        assertEquals(32, BrandUpdateManager.logoBitmap.getWidth());
        // A fresh Home, Settings and the account screen must each show the same Bitmap objects,
        // not copies, in the views tagged brand_logo and brand_bg.
        for (Activity screen : new Activity[]{open(HomeActivity.class, null), openFrom(home, R.id.btnSettings), openFrom(home, R.id.tileAccount)}) {
            View root = screen.findViewById(android.R.id.content);
            ImageView logo = root.findViewWithTag("brand_logo");
            assertSame(BrandUpdateManager.logoBitmap, ((BitmapDrawable) logo.getDrawable()).getBitmap());
            CenterCropDrawable bg = (CenterCropDrawable) root.findViewWithTag("brand_bg").getBackground();
            assertSame(BrandUpdateManager.backgroundBitmap, bg.bitmapDrawable.getBitmap());
        }
    }
}
