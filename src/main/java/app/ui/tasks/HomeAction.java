/*
 * Turns an integer kind, fixed at construction, into one navigation step from HomeActivity when
 * invoke() runs: closing the task, opening the live, movie, series, account, playlist or settings
 * screens, starting an update behind a progress bar, or asking before exit. Every branch returns
 * the same Unit.INSTANCE value, so a caller gets nothing to inspect, and any kind outside 0 to 7 falls
 * through to the exit question.
 */
package app.ui.tasks;

import android.content.Intent;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.lifecycle.LifecycleOwnerKt;

import app.util.UiHelper;
import pl.evrevik.app.R;
import pl.evrevik.app.ui.ActivationActivity;
import pl.evrevik.app.ui.HomeActivity;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.PlaylistsActivity;
import pl.evrevik.app.ui.SettingsActivity;
import pl.evrevik.app.ui.VodActivity;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class HomeAction implements Function0 {
    public final int kind;
    public final HomeActivity activity;

    public HomeAction(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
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
                // UiUpdateTask.refreshPortal, launched in homeActivity's lifecycle scope.
                ProgressBar progressBar = (ProgressBar) homeActivity.findViewById(R.id.progress);
                Intrinsics.checkNotNull(progressBar);
                UiHelper.setVisible(progressBar, true);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(homeActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> UiUpdateTask.INSTANCE.refreshPortal(progressBar, homeActivity, cont));
                return unit;
            default:
                // The exit question reuses this class: a kind 0 HomeAction goes into the
                // ClickDispatcher for the "Tak" (yes) button, while "Nie" (no) is given a null
                // listener.
                HomeAction exitAction = new HomeAction(homeActivity, 0);
                Builder builder = new Builder(homeActivity).setTitle("Wyjście");
                builder.setMessage("Zamknąć Prezes-TV?");
                builder.setPositiveButton("Tak", new ClickDispatcher(1, exitAction));
                builder.setNegativeButton("Nie", null);
                builder.show();
                return unit;
        }
    }
}
