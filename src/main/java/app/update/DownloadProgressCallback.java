/*
 * Gets download progress as a percent and a size in megabytes, then posts a
 * DownloadProgressUpdater to the UI thread, since views may only be changed there.
 */
package app.update;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DownloadProgressCallback implements Function2 {
    public final Activity activity;
    public final ProgressBar progressBar;
    public final TextView statusText;

    public DownloadProgressCallback(Activity activity, ProgressBar progressBar, TextView statusText) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Override
    public final Object invoke(Object percent, Object megabytes) {
        // The arguments must be an Integer and a Double: other types throw ClassCastException, and
        // a null throws NullPointerException when unboxed.
        this.activity.runOnUiThread(new DownloadProgressUpdater((Integer) percent, this.progressBar, this.statusText, (Double) megabytes));
        return Unit.INSTANCE;
    }
}
