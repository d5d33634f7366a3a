/*
 * Continuation for fetchJsonArray: j saves the value, sets the top bit of state and calls it again
 * with null arguments and itself.
 */
package app.iptv;

public final class StreamCatalogContinuation extends m6.c_2 {
    public Object result;
    public int state;
    public final XtreamApi config;

    public StreamCatalogContinuation(XtreamApi config, m6.c_2 completion) {
        super(completion);
        this.config = config;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.config.fetchJsonArray(null, null, this);
    }
}
