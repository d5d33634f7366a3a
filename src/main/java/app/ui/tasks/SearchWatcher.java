/*
 * The search box of the Live and VOD screens: each change cancels the pending search and starts a
 * new one (UiUpdateTask.searchChannel), which reports the query after a 350 ms pause.
 */
package app.ui.tasks;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class SearchWatcher implements TextWatcher {
    public final BaseActivity activity;
    public final Function1 onQueryChanged;

    public SearchWatcher(BaseActivity activity, Function1 onQueryChanged) {
        this.activity = activity;
        this.onQueryChanged = onQueryChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Job pending = activity.searchJob;
        if (pending != null) {
            pending.cancel(null);
        }
        activity.searchJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, cont) -> UiUpdateTask.INSTANCE.searchChannel(editable, onQueryChanged, cont));
    }
}
