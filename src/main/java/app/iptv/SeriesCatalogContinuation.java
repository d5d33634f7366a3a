/*
 * Continuation for XtreamClient.login: invokeSuspend stores the received value in result, sets the top bit of
 * state and calls login again with this object.
 */
package app.iptv;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class SeriesCatalogContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final XtreamClient config;

    public SeriesCatalogContinuation(XtreamClient config, ContinuationImpl completion) {
        super(completion);
        this.config = config;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws UnsupportedEncodingException, JSONException {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.config.login(this);
    }
}
