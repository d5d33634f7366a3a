/*
 * Handles a press on an update dialog button, with the action chosen by mode. Mode 0 first checks
 * whether the app may install packages. If it may not, it shows a permission dialog whose buttons
 * are an InstallSettingsClickListener and a mode 1 listener of this class. If it may, it shows a
 * progress dialog and launches CatchupLoaderTask with that dialog's bar and text. Mode 1 and the
 * other modes act only when info.force is set, so on an optional update they just let the dialog
 * close.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.tasks.CatchupLoaderTask;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class UpdateClickListener implements DialogInterface.OnClickListener {
    // 0: start the update, 1: leave the app on a forced update, otherwise show the update dialog again
    public final int mode;
    public final Activity activity;
    public final UpdateInfo info;

    /**
     * Always builds a mode 0 listener, the one that starts an update.
     */
    public UpdateClickListener(Activity activity, UpdateInfo info) {
        this.mode = 0;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        UpdateInfo info = this.info;
        switch (this.mode) {
            case 0:
                // From API 26 each app needs the per-app install-unknown-apps permission, which
                // canRequestPackageInstalls reports; below 26 the check is skipped and the
                // download starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                    // On a forced update this dialog can't be cancelled, and its negative button
                    // exits the app instead of only closing the dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle("Zezwól na instalację")
                            .setMessage("Aby zainstalować aktualizację, zezwól aplikacji Vexora na instalowanie aplikacji. Po włączeniu wróć i wybierz Aktualizuj ponownie.")
                            .setCancelable(!info.force)
                            .setPositiveButton("Ustawienia", new InstallSettingsClickListener(activity, 1))
                            .setNegativeButton(info.force ? "Wyjdź" : "Anuluj", new UpdateClickListener(info, activity, 1))
                            .show();
                } else {
                    // With a max of 100 a reported percent can be set as it is; the bar stays
                    // indeterminate until DownloadProgressUpdater gets a non-negative percent.
                    ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setMax(100);
                    progressBar.setIndeterminate(true);
                    TextView textView = new TextView(activity);
                    textView.setText("Pobieranie…");
                    textView.setPadding(0, 0, 0, 16);
                    LinearLayout linearLayout = new LinearLayout(activity);
                    // Orientation 1 is vertical, so the status text sits above the bar.
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setPadding(60, 40, 60, 20);
                    linearLayout.addView(textView);
                    linearLayout.addView(progressBar);
                    // This dialog can't be cancelled, whether or not the update is forced.
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setTitle("Aktualizacja Vexora")
                            .setView(linearLayout)
                            .setCancelable(false)
                            .show();
                    // The task is launched only when the activity is a LifecycleOwner; otherwise only the
                    // dialog is shown.
                    LifecycleOwner owner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
                    // The download runs in the activity's lifecycle scope
                    if (owner != null) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new CatchupLoaderTask().downloadUpdate(activity, info, alertDialog, progressBar, textView, cont));
                    }
                }
                break;
            case 1:
                if (info.force) {
                    // finishAffinity closes this activity and the ones below it in its task.
                    activity.finishAffinity();
                    break;
                }
                break;
            default:
                if (info.force) {
                    // Showing the update dialog again keeps a forced update from being dismissed.
                    BrandUpdateManager.showUpdateDialog(activity, info);
                    break;
                }
                break;
        }
    }

    /**
     * Takes info before activity, the reverse of the two-argument constructor.
     */
    public UpdateClickListener(UpdateInfo info, Activity activity, int mode) {
        this.mode = mode;
        this.info = info;
        this.activity = activity;
    }
}
