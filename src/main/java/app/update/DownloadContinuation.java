/*
 * Holds the saved state of a suspended BrandUpdateManager.fetchUpdateInfo call. When resumed, invokeSuspend
 * stores the value it was given, sets the top bit of state and calls fetchUpdateInfo again with
 * this object.
 */
package app.update;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final BrandUpdateManager owner;

    public DownloadContinuation(BrandUpdateManager brandUpdateManager, ContinuationImpl completion) {
        super(completion);
        this.owner = brandUpdateManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchUpdateInfo(this);
    }
}
