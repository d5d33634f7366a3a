/*
 * A continuation that races a resume against its caller's suspension, using an atomic decision
 * flag. Both c and h go through h. That call either marks the outcome as decided without resuming,
 * or forwards the wrapped result when the caller has already suspended.
 */
package app.coroutine;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DecisionContinuation<T> extends h7.q_2<T> {
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(DecisionContinuation.class, "_decision$volatile");
    private volatile int _decision$volatile;

    @Override
    public final void c(Object obj) {
        h(obj);
    }

    // Decision 0 is undecided and becomes 2 when resumed first; 1 means the caller already suspended
    @Override
    public final void h(Object obj) {
        int i;
        do {
            AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = decisionUpdater;
            i = atomicIntegerFieldUpdater.get(this);
            if (i != 0) {
                // The caller suspended first, so the result has to be forwarded now rather than
                // picked up by the caller.
                if (i == 1) {
                    Continuation continuation = t7.d_2.K(this.o);
                    h7.a_2.f(CoroutineUtils.wrap(obj), continuation);
                    return;
                }
                // Any other value, including 2, means a result was already delivered, so a second
                // resume is rejected.
                throw new IllegalStateException("Already resumed");
            }
        } while (!atomicIntegerFieldUpdater.compareAndSet(this, 0, 2));
    }

    public DecisionContinuation(CoroutineContext coroutineContext, ContinuationImpl continuationImpl) {
        super(coroutineContext, continuationImpl);
    }
}
