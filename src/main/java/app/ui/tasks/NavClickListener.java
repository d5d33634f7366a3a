/*
 * A click on an entry of the top navigation row (Home, Live, Movies, Series): the entry of the
 * current screen does nothing; any other opens its screen (Movies and Series share VodActivity and
 * differ in the "series" extra) in place of the current one.
 */
package app.ui.tasks;

import android.content.Intent;
import android.view.View;

import pl.evrevik.app.R;

public final class NavClickListener implements View.OnClickListener {
    public final int viewId;
    public final int currentId;
    public final BaseActivity activity;
    public final Class target;

    public NavClickListener(int viewId, int currentId, BaseActivity activity, Class target) {
        this.viewId = viewId;
        this.currentId = currentId;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (viewId == currentId) {
            return;
        }
        activity.startActivity(new Intent(activity, target).putExtra("series", viewId == R.id.navSeries)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }
}
