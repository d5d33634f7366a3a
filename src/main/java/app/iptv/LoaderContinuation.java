/*
 * Stores the value j receives in result, then sets the top bit of state and calls syncDevice
 * again, passing this object along.
 */
package app.iptv;

import android.content.Context;

public final class LoaderContinuation extends m6.c_2 {
    public Context context;
    public DeviceInfo repository;
    public Object result;
    public int state;
    public final SyncService loader;

    public LoaderContinuation(SyncService loader, m6.c_2 completion) {
        super(completion);
        this.loader = loader;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.loader.syncDevice(null, this);
    }
}
