/*
 * Runnable that applies one progress report to the download dialog's bar and status text on the UI
 * thread.
 */
package app.update;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.CommonUtils;

import java.util.Arrays;

public final class DownloadProgressUpdater implements Runnable {
    // Negative when the total size is unknown
    public final int percent;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final double megabytes;

    public DownloadProgressUpdater(int percent, ProgressBar progressBar, TextView statusText, double megabytes) {
        this.percent = percent;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.megabytes = megabytes;
    }

    @Override
    public final void run() {
        int percent = this.percent;
        // A negative percent leaves the bar as it is, still indeterminate.
        if (percent >= 0) {
            ProgressBar progressBar = this.progressBar;
            progressBar.setIndeterminate(false);
            progressBar.setProgress(percent);
        }
        java.lang.Object[] formatArgs = {Double.valueOf(this.megabytes)};
        // Example: 3.456 MB at 42 gives "Pobieranie… 3.5 MB (42%)", and at percent -1 the bracket
        // is left out. The format uses the default locale, so the decimal separator may be a
        // comma.
        java.lang.String text = "Pobieranie… " + String.format("%.1f", Arrays.copyOf(formatArgs, 1)) + " MB"
                + (percent >= 0 ? CommonUtils.appendIntWithSuffix(percent, " (", "%)") : "");
        this.statusText.setText(text);
    }
}
