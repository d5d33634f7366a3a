/*
 * Fetches a url's text as a resumable block. Variant 0 sends one request through the shared
 * HttpSource client and reads the body; variant 1 reads everything HttpSource.openCached returns
 * and decodes it. i copies url and variant into a new instance for a given completion, and h
 * builds that copy and runs its j at once. Any failure leaves j through sneakyThrow as the same
 * object, so callers see the original IOException rather than a wrapper.
 */
package app.iptv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Suspend block that reads the text at {@link #url}: straight from the network (variant 0)
 * or through the file cache of {@link HttpSource} (variant 1).
 */
public final class FetchCoroutine extends m6.h_2 implements t6.p_2 {
    public final int variant;
    public final String url;

    public FetchCoroutine(String url, k6.c_2 completion, int variant) {
        super(2, completion);
        this.variant = variant;
        this.url = url;
    }

    @Override
    public final Object h(Object scope, Object completion) {
        switch (this.variant) {
            case 0:
                // Both branches are the same; the variant only matters inside j.
                return ((FetchCoroutine) i((d7.q_2) scope, (k6.c_2) completion)).j(g6.j_2.a);
            default:
                return ((FetchCoroutine) i((d7.q_2) scope, (k6.c_2) completion)).j(g6.j_2.a);
        }
    }

    @Override
    public final k6.c_2 i(Object value, k6.c_2 completion) {
        switch (this.variant) {
            case 0:
                return new FetchCoroutine(this.url, completion, 0);
            default:
                return new FetchCoroutine(this.url, completion, 1);
        }
    }

    @Override
    public final Object j(Object result) {
        try {
            String source;
            switch (this.variant) {
                case 0: {
                    t7.l_2.L(result);
                    l7.u_2 client = HttpSource.client;
                    f4.b_2 requestBuilder = new f4.b_2();
                    requestBuilder.i(this.url);
                    l7.z_2 response = client.a(requestBuilder.d()).f();
                    try {
                        // A non-success response becomes an IOException whose message is HTTP
                        // followed by the status, for example HTTP 404; a missing body yields an
                        // empty string rather than an error.
                        if (!response.c()) {
                            throw new IOException("HTTP " + response.o);
                        }
                        l7.b0_2 body = response.r;
                        source = body != null ? body.i() : "";
                    } catch (Throwable e) {
                        t7.d_2.j(response, e);
                        throw e;
                    }
                    // Closing happens only after the body has been turned into a string; on the
                    // failure path the response goes to t7.d_2.j together with the error instead.
                    response.close();
                    return source;
                }
                default: {
                    t7.l_2.L(result);
                    l7.u_2 client = HttpSource.client;
                    InputStream input = HttpSource.openCached(this.url);
                    try {
                        // The buffer starts at 8192 bytes, or at input.available() when that is
                        // larger.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, input.available()));
                        i1.f_2.q(input, byteArrayOutputStream, 8192);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        u6.g_2.d(byteArray, "toByteArray(...)");
                        // Decoding uses c7.a_2.a, the same charset object HttpSource uses when
                        // hashing the url for its cache file name.
                        source = new String(byteArray, c7.a_2.a);
                    } catch (Throwable e) {
                        t7.d_2.j(input, e);
                        throw e;
                    }
                    input.close();
                    return source;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
