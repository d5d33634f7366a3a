/*
 * A shared job that can never be cancelled or completed. Cancel does nothing, isActive is always
 * true and start reports false. Completion handlers are never run, and registering one only
 * returns the no-op NonDisposableHandle. The superclass is keyed by EmptyContextElement.instance.
 */
package app.coroutine;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class NonCancellableJob extends AbstractCoroutineContextElement implements Job {
    public static final NonCancellableJob instance = new NonCancellableJob(EmptyContextElement.instance);

    public NonCancellableJob(CoroutineContext.Key key) {
        super(key);
    }

    @Override // app.coroutine.Job
    public final void cancel(CancellationException cancellationException) {
    }

    @Override // app.coroutine.Job
    public final CancellationException getCancellationException() {
        // There is never a cancellation cause to report, since this job stays active forever.
        throw new IllegalStateException("This job is always active");
    }

    @Override // app.coroutine.Job
    public final boolean isActive() {
        return true;
    }

    @Override // app.coroutine.Job
    public final DisposableHandle invokeOnCompletionFull(boolean z, boolean z2, JobCancellationHandler jobCancellationHandler) {
        return NonDisposableHandle.instance;
    }

    @Override // app.coroutine.Job
    public final ChildHandle invokeOnCompletion(CompletionHandler completionHandler) {
        return NonDisposableHandle.instance;
    }

    @Override // app.coroutine.Job
    public final boolean start() {
        return false;
    }

    public final String toString() {
        return "NonCancellable";
    }
}
