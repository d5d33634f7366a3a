/*
 * Fetches a url's text as a resumable block. Variant 0 sends one request through the shared
 * HttpSource client and reads the body; variant 1 reads everything HttpSource.openCached returns
 * and decodes it. create copies url and variant into a new instance for a given completion, and
 * invoke builds that copy and runs its invokeSuspend at once (the block never suspends). Any failure leaves invokeSuspend through sneakyThrow as the same
 * object, so callers see the original IOException rather than a wrapper.
 */
package app.iptv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Suspend block that reads the text at {@link #url}: straight from the network (variant 0)
 * or through the file cache of {@link HttpSource} (variant 1).
 */
public final class FetchCoroutine implements Function2<CoroutineScope, Continuation<? super String>, Object> {
    public final int variant;
    public final String url;

    public FetchCoroutine(String url, Continuation<?> completion, int variant) {
        super();
        this.variant = variant;
        this.url = url;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super String> completion) {
        switch (this.variant) {
            case 0:
                // Both branches are the same; the variant only matters inside invokeSuspend.
                return create(scope, completion).invokeSuspend(Unit.INSTANCE);
            default:
                return create(scope, completion).invokeSuspend(Unit.INSTANCE);
        }
    }

    public final FetchCoroutine create(Object value, Continuation completion) {
        switch (this.variant) {
            case 0:
                return new FetchCoroutine(this.url, completion, 0);
            default:
                return new FetchCoroutine(this.url, completion, 1);
        }
    }

    public final Object invokeSuspend(Object result) {
        try {
            String source;
            switch (this.variant) {
                case 0: {
                    ResultKt.throwOnFailure(result);
                    OkHttpClient client = HttpSource.client;
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(this.url);
                    Response response = client.newCall(requestBuilder.build()).execute();
                    try {
                        // A non-success response becomes an IOException whose message is HTTP
                        // followed by the status, for example HTTP 404; a missing body yields an
                        // empty string rather than an error.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        ResponseBody body = response.body();
                        source = body != null ? body.string() : "";
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(response, e);
                        throw e;
                    }
                    // Closing happens only after the body has been turned into a string; on the
                    // failure path the response goes to closeFinally together with the error instead.
                    response.close();
                    return source;
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    InputStream input = HttpSource.openCached(this.url);
                    try {
                        // The buffer starts at 8192 bytes, or at input.available() when that is
                        // larger.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, input.available()));
                        ByteStreamsKt.copyTo(input, byteArrayOutputStream, 8192);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
                        // Decoding uses Charsets.UTF_8, the same charset object HttpSource uses when
                        // hashing the url for its cache file name.
                        source = new String(byteArray, Charsets.UTF_8);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(input, e);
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
