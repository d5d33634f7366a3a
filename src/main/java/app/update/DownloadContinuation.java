/*
 * Holds the saved state of a suspended BrandUpdateManager.fetchUpdateInfo call. When resumed, j
 * stores the value it was given, sets the top bit of state and calls fetchUpdateInfo again with
 * this object.
 */
package app.update;

public final class DownloadContinuation extends m6.c_2 {
    public Object result;
    public int state;
    public final BrandUpdateManager owner;

    public DownloadContinuation(BrandUpdateManager brandUpdateManager, m6.c_2 completion) {
        super(completion);
        this.owner = brandUpdateManager;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchUpdateInfo(this);
    }
}
