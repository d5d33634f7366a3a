/*
 * Continuation for XtreamApi.login: j stores the received value in result, sets the top bit of
 * state and calls login again with this object.
 */
package app.iptv;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class SeriesCatalogContinuation extends m6.c_2 {
    public Object result;
    public int state;
    public final XtreamApi config;

    public SeriesCatalogContinuation(XtreamApi config, m6.c_2 completion) {
        super(completion);
        this.config = config;
    }

    @Override
    public final Object j(Object obj) throws UnsupportedEncodingException, JSONException {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.config.login(this);
    }
}
