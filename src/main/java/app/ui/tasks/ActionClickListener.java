/*
 * One click listener class serves many unrelated buttons. The action code picks the branch, and
 * the target object is cast to the type that branch expects, so a mismatched pair fails with
 * ClassCastException on click. The branches close two screens or call a callback.
 */
package app.ui.tasks;

import android.view.View;

import kotlin.jvm.functions.Function0;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.CatchupActivity;
import pl.evrevik.app.ui.EpisodesActivity;
import pl.evrevik.app.ui.HomeActivity;
import app.iptv.VodItem;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object object = this.target;
        switch (i) {
            case 0:
                CatchupActivity catchupActivity = (CatchupActivity) object;
                int n = CatchupActivity.DEFAULT_POSITION;
                catchupActivity.finish();
                return;
            case 1:
                EpisodesActivity episodesActivity = (EpisodesActivity) object;
                VodItem vodItem = EpisodesActivity.pendingMovie;
                episodesActivity.finish();
                return;
            case 2:
                Function0 callback = (Function0) object;
                int i2 = HomeActivity.DEFAULT_INT;
                callback.invoke();
                return;
        }
    }
}
