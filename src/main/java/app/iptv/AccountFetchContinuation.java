/*
 * Continuation for a suspended ContentRepository.requestWithFallback call. On resume it records
 * the result and re-enters requestWithFallback with null arguments and itself, so the call
 * continues from the state kept in this object.
 */
package app.iptv;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.coroutines.SuspendBlock;

public final class AccountFetchContinuation extends ContinuationImpl {
    public SuspendBlock savedBlock;
    public Object result;
    public final ContentRepository this$0;
    public int label;
    public AccountFetchContinuation(ContentRepository contentRepository, ContinuationImpl completion) {
        super(completion);
        this.this$0 = contentRepository;
    }
    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit in label marks the re-entry as a resumption, while the lower bits keep the
        // suspension point.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.requestWithFallback(null, null, null, this);
    }
}
