/*
 * Holds the suspended state of BrandUpdateManager.syncBrandConfig between resumptions. invokeSuspend stores
 * the delivered result and calls syncBrandConfig again with this object.
 */
package app.update;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public String key;
    public Object result;
    public int state;
    public final BrandUpdateManager owner;

    public ContinuationState(BrandUpdateManager brandUpdateManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = brandUpdateManager;
    }

    // Re-enters the suspended sync call with the delivered result
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit before re-entry and leaves the lower state bits unchanged.
        this.state |= Integer.MIN_VALUE;
        return this.owner.syncBrandConfig(null, null, this);
    }
}
