/*
 * Holds the suspended state of BrandUpdateManager.syncBrandConfig between resumptions. j stores
 * the delivered result and calls syncBrandConfig again with this object.
 */
package app.update;

public final class ContinuationState extends m6.c_2 {
    public String key;
    public Object result;
    public int state;
    public final BrandUpdateManager owner;

    public ContinuationState(BrandUpdateManager brandUpdateManager, m6.c_2 continuation) {
        super(continuation);
        this.owner = brandUpdateManager;
    }

    // Re-enters the suspended sync call with the delivered result
    @Override
    public final Object j(Object result) {
        this.result = result;
        // Sets the sign bit before re-entry and leaves the lower state bits unchanged.
        this.state |= Integer.MIN_VALUE;
        return this.owner.syncBrandConfig(null, null, this);
    }
}
