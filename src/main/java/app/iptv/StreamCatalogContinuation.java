/*
 * Continuation for fetchJsonArray: invokeSuspend saves the value, sets the top bit of state and calls it again
 * with null arguments and itself.
 */
package app.iptv;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamCatalogContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final XtreamClient config;

    public StreamCatalogContinuation(XtreamClient config, ContinuationImpl completion) {
        super(completion);
        this.config = config;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.config.fetchJsonArray(null, null, this);
    }
}
