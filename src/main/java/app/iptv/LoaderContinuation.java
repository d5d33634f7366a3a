/*
 * Stores the value invokeSuspend receives in result, then sets the top bit of state and calls syncDevice
 * again, passing this object along.
 */
package app.iptv;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.content.Context;

public final class LoaderContinuation extends ContinuationImpl {
    public Context context;
    public DeviceInfo repository;
    public Object result;
    public int state;
    public final SyncService loader;

    public LoaderContinuation(SyncService loader, ContinuationImpl completion) {
        super(completion);
        this.loader = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.loader.syncDevice(null, this);
    }
}
