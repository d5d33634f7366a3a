/*
 * A continuation whose mode decides how exceptions are handled. Mode 1 passes them to
 * CoroutineUtils.handleUncaught with this context and reports them handled; any other mode defers
 * to AbstractContinuation.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public class HandlerContinuation<T> extends AbstractContinuation<T> {
    public final int mode;

    public HandlerContinuation(CoroutineContext coroutineContext, boolean z, int i) {
        super(coroutineContext, z);
        this.mode = i;
    }

    @Override // app.coroutine.AbstractContinuation
    public boolean handleException(Throwable th) {
        switch (this.mode) {
            case 1:
                CoroutineUtils.handleUncaught(this.context, th);
                return true;
            default:
                return super.handleException(th);
        }
    }
}
