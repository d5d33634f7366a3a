/*
 * One click listener class serves many unrelated buttons. The action code picks the branch, and
 * the target object is cast to the type that branch expects, so a mismatched pair fails with
 * ClassCastException on click. The branches close two screens or call a callback.
 */
package app.ui.tasks;

import android.view.View;

import kotlin.jvm.functions.Function0;

import pl.evrevik.app.ui.CatchupActivity;
import pl.evrevik.app.ui.EpisodesActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            case 0:
                CatchupActivity catchupActivity = (CatchupActivity) target;
                catchupActivity.finish();
                return;
            case 1:
                EpisodesActivity episodesActivity = (EpisodesActivity) target;
                episodesActivity.finish();
                return;
            case 2:
                Function0 callback = (Function0) target;
                callback.invoke();
                return;
        }
    }
}
