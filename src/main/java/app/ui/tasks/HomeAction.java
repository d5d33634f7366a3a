/*
 * Turns an integer kind, fixed at construction, into one navigation step from HomeActivity when
 * b() runs: closing the task, opening the live, movie, series, account, playlist or settings
 * screens, starting an update behind a progress bar, or asking before exit. Every branch returns
 * the same g6.j_2.a value, so a caller gets nothing to inspect, and any kind outside 0 to 7 falls
 * through to the exit question.
 */
package app.ui.tasks;

import android.content.Intent;
import android.widget.ProgressBar;

import app.util.UiHelper;
import pl.evrevik.app.R;
import pl.evrevik.app.ui.ActivationActivity;
import pl.evrevik.app.ui.HomeActivity;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.PlaylistsActivity;
import pl.evrevik.app.ui.SettingsActivity;
import pl.evrevik.app.ui.VodActivity;

public final class HomeAction implements t6.a_2 {
    public final int kind;
    public final HomeActivity activity;

    public HomeAction(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    @Override
    public final Object b() {
        g6.j_2 unit = g6.j_2.a;
        HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            case 0:
                // finishAffinity finishes this activity and those below it in the same task, so
                // kind 0 leaves the whole task rather than only the home screen.
                homeActivity.finishAffinity();
                return unit;
            case 1:
                homeActivity.startActivity(new Intent(homeActivity, LiveActivity.class));
                return unit;
            case 2:
                // Movies and series share VodActivity; the boolean "series" extra, false here and
                // true for kind 3, is the only difference between the two launches.
                homeActivity.startActivity(new Intent(homeActivity, VodActivity.class).putExtra("series", false));
                return unit;
            case 3:
                homeActivity.startActivity(new Intent(homeActivity, VodActivity.class).putExtra("series", true));
                return unit;
            case 4:
                homeActivity.startActivity(new Intent(homeActivity, ActivationActivity.class).putExtra("account", true));
                return unit;
            case 5:
                homeActivity.startActivity(new Intent(homeActivity, PlaylistsActivity.class));
                return unit;
            case 6:
                homeActivity.startActivity(new Intent(homeActivity, SettingsActivity.class));
                return unit;
            case 7:
                // The bar is made visible first, then the same bar and this activity go into a new
                // UiUpdateTask of kind 5, which is handed to d7.t_2.i together with
                // androidx.lifecycle.p0_2.d(homeActivity).
                ProgressBar progressBar = (ProgressBar) homeActivity.findViewById(R.id.progress);
                u6.g_2.b(progressBar);
                UiHelper.setVisible(progressBar, true);
                d7.t_2.i(androidx.lifecycle.p0_2.d(homeActivity), null, new UiUpdateTask(homeActivity, progressBar, null, 5), 3);
                return unit;
            default:
                // The exit question reuses this class: a kind 0 HomeAction goes into the
                // ClickDispatcher for the "Tak" (yes) button, while "Nie" (no) is given a null
                // listener.
                HomeAction exitAction = new HomeAction(homeActivity, 0);
                h.f_2 builder = new h.f_2(homeActivity).setTitle("Wyjście");
                builder.a.f = "Zamknąć Prezes-TV?";
                builder.a("Tak", new ClickDispatcher(1, exitAction));
                h.b_2 params = builder.a;
                params.i = "Nie";
                params.j = null;
                builder.b();
                return unit;
        }
    }
}
