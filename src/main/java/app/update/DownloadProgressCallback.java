/*
 * Gets download progress as a percent and a size in megabytes, then posts a
 * DownloadProgressUpdater to the UI thread, since views may only be changed there.
 */
package app.update;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import t6.p_2;

public final class DownloadProgressCallback implements p_2 {
    public final Activity activity;
    public final ProgressBar progressBar;
    public final TextView statusText;

    public DownloadProgressCallback(Activity activity, ProgressBar progressBar, TextView textView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.statusText = textView;
    }

    @Override
    public final Object h(Object percent, Object megabytes) {
        // The arguments must be an Integer and a Double: other types throw ClassCastException, and
        // a null throws NullPointerException when unboxed.
        this.activity.runOnUiThread(new DownloadProgressUpdater((Integer) percent, this.progressBar, this.statusText, (Double) megabytes));
        return g6.j_2.a;
    }
}
