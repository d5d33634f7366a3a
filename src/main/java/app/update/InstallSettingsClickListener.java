/*
 * Handles a dialog button that either exits the app (mode 0) or, in any other mode, opens the
 * system screen where the user lets this package install apps.
 */
package app.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.UiHelper;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class InstallSettingsClickListener implements DialogInterface.OnClickListener {
    // 0: leave the app, otherwise open the unknown sources settings
    public final int mode;
    public final Activity activity;

    public InstallSettingsClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                this.activity.finishAffinity();
                break;
            default:
                Activity activity = this.activity;
                Object result = null;
                try {
                    // The package: URI opens the settings screen directly on this app's entry.
                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    result = Unit.INSTANCE;
                } catch (Throwable throwable) {
                    // If starting the settings screen throws, the throwable is kept in result
                    // instead of propagating, and the hint text below is shown in its place.
                    result = ResultKt.createFailure(throwable);
                }
                if (result instanceof Result.Failure) {
                    UiHelper.showToast(activity, "Włącz „Nieznane źródła” dla Vexora w ustawieniach systemu");
                }
                // Reset after both success and failure, since it runs after the try/catch.
                BrandUpdateManager.shownVersion = -1;
                break;
        }
    }
}
