/*
 * Background task object that downloads over HTTP in one of three ways, chosen by kind. invoke
 * builds a fresh copy through create and runs it straight to a result. Kind 0 returns a parsed
 * guide map, or an empty map on any failure. Kind 1 returns the list of non-null mapper results
 * for a JSON array. Kind 2 returns the update file, or throws on any network or size problem.
 * download is the entry point for kind 2.
 */
package app.iptv;

import android.app.Activity;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.Function;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// kind: 0 parses a guide from a URL, 1 reads a JSON array of objects and maps each one,
// 2 downloads the update package into the cache directory. Each runs to its end on the calling
// thread (the callers run it on the IO dispatcher).
public final class UpdateDownloader implements Function2<Object, Object, Object> {
    /**
     * For kind 0 this is the guide address, for kind 1 the action passed to XtreamClient.buildUrl,
     * and for kind 2 the address of the update package.
     */
    public final String urlOrAction;
    /**
     * For kind 0 this is the coroutine scope set by create, for kind 1 an XtreamClient, and for
     * kind 2 an Activity whose cache directory receives the file.
     */
    public Object receiver;
    public final int kind;
    /**
     * For kind 0 this is the set of channel ids handed to the guide parser, for kind 1 the mapper
     * applied to each JSON object, and for kind 2 the progress callback.
     */
    public final Object extra;
    /**
     * The continuation argument is not stored, here or in the other constructor.
     */
    public UpdateDownloader(String urlOrAction, Set extra, Continuation<?> continuation) {
        this.kind = 0;
        this.urlOrAction = urlOrAction;
        this.extra = extra;
    }
    public UpdateDownloader(Object receiver, String urlOrAction, Function extra, Continuation<?> continuation, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.urlOrAction = urlOrAction;
        this.extra = extra;
    }
    @Override
    public final Object invoke(Object scope, Object completion) {
        int kind = this.kind;
        CoroutineScope taskScope = (CoroutineScope)scope;
        Continuation continuation = (Continuation)completion;
        switch (kind) {
            case 0: {
                return this.create(taskScope, continuation).invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                return this.create(taskScope, continuation).invokeSuspend(Unit.INSTANCE);
            }
        }
        return this.create(taskScope, continuation).invokeSuspend(Unit.INSTANCE);
    }
    /**
     * Any kind other than 0 or 1 is rebuilt as kind 2, so the receiver must then be an Activity.
     * Only kind 0 keeps the scope, stored as receiver; kinds 1 and 2 ignore it.
     */
    public final UpdateDownloader create(Object scope, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                Set channelIds = (Set)this.extra;
                UpdateDownloader copy = new UpdateDownloader(this.urlOrAction, channelIds, continuation);
                copy.receiver = scope;
                return copy;
            }
            case 1: {
                return new UpdateDownloader((XtreamClient)this.receiver, this.urlOrAction, (Function1)this.extra, continuation, 1);
            }
        }
        return new UpdateDownloader((Activity)this.receiver, this.urlOrAction, (Function2)this.extra, continuation, 2);
    }
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.kind) {
                case 0: {
                    // If the value passed in is a Result failure, its exception is rethrown before
                    // any work starts.
                    ResultKt.throwOnFailure(result);
                    Set channelIds = (Set)this.extra;
                    Object parsed;
                    // close sits inside this try, so a failure to open, parse or close the stream
                    // is caught and becomes a failure value.
                    try {
                        InputStream stream = HttpSource.openUrl(this.urlOrAction);
                        try {
                            parsed = EpgParser.parseGuide(stream, channelIds);
                        } catch (Throwable throwable) {
                            CloseableKt.closeFinally(stream, throwable);
                            throw throwable;
                        }
                        stream.close();
                    } catch (Throwable throwable) {
                        parsed = ResultKt.createFailure(throwable);
                    }
                    // a failed download or parse yields an empty result
                    return parsed instanceof Result.Failure ? MapsKt.emptyMap() : parsed;
                }
                case 1: {
                    ResultKt.throwOnFailure(result);
                    ArrayList items = new ArrayList();
                    // Goes through HttpSource.openCached with an empty second argument to
                    // buildUrl, unlike kind 0, which uses openUrl.
                    InputStream inputStream = HttpSource.openCached(((XtreamClient)this.receiver).buildUrl(this.urlOrAction, ""));
                    Function1 mapper = (Function1)this.extra;
                    try {
                        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, Charsets.UTF_8));
                        // Lenient mode lets the reader accept input that is not strict JSON
                        // instead of failing on it.
                        jsonReader.setLenient(true);
                        // If the top-level value is not an array, nothing is read and an empty
                        // list is returned after the stream is closed.
                        if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                            jsonReader.beginArray();
                            // A single map is reused and cleared for each object, so the mapper
                            // receives the same HashMap instance every time and must copy anything
                            // it wants to keep.
                            HashMap record = new HashMap();
                            while (jsonReader.hasNext()) {
                                // Array elements that are not objects, such as numbers or nested
                                // arrays, are skipped.
                                if (jsonReader.peek() != JsonToken.BEGIN_OBJECT) {
                                    jsonReader.skipValue();
                                    continue;
                                }
                                record.clear();
                                jsonReader.beginObject();
                                while (jsonReader.hasNext()) {
                                    String name = jsonReader.nextName();
                                    JsonToken jsonToken = jsonReader.peek();
                                    // Strings and numbers are stored as their text, so a number
                                    // written as 12.50 is stored as 12.50. Booleans become true or
                                    // false. Null, object and array values are skipped, so their
                                    // keys are absent from the map. With a duplicate key, the
                                    // later value wins.
                                    int tokenKind = jsonToken == JsonToken.STRING ? 1 : jsonToken == JsonToken.NUMBER ? 2 : jsonToken == JsonToken.BOOLEAN ? 3 : -1;
                                    switch (tokenKind) {
                                        default: {
                                            jsonReader.skipValue();
                                            break;
                                        }
                                        case 1:
                                        case 2: {
                                            record.put(name, jsonReader.nextString());
                                            break;
                                        }
                                        case 3: {
                                            record.put(name, String.valueOf(jsonReader.nextBoolean()));
                                        }
                                    }
                                }
                                jsonReader.endObject();
                                Object item = mapper.invoke(record);
                                // A null from the mapper drops that element, so the result can be
                                // shorter than the array.
                                if (item == null) continue;
                                items.add(item);
                            }
                        }
                    } catch (Throwable throwable) {
                        CloseableKt.closeFinally(inputStream, throwable);
                        throw throwable;
                    }
                    inputStream.close();
                    // Unlike kind 0, any failure in this branch propagates to the caller instead
                    // of producing an empty result.
                    return items;
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    // The updates folder under the app cache directory is emptied before each
                    // download, so only the newest file stays. Partial files from a failed run are
                    // removed on the next call. listFiles returns null when the path is not a
                    // directory, which the null check skips.
                    File directory = new File(((Activity)this.receiver).getCacheDir(), "updates");
                    directory.mkdirs();
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File oldFile : files) {
                            oldFile.delete();
                        }
                    }
                    File apkFile = new File(directory, "streamapp-update.apk");
                    OkHttpClient client = HttpSource.client;
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(this.urlOrAction);
                    // execute is synchronous and blocks this thread until the response headers
                    // arrive.
                    Response response = client.newCall(requestBuilder.build()).execute();
                    Function2 callback = (Function2)this.extra;
                    try {
                        // Any status outside 2xx becomes an IOException carrying the status code,
                        // for example HTTP 404.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new IOException("Brak danych");
                        }
                        // contentLength is -1 when the server sends no length. In that case
                        // progress reports a percent of -1 and the final size check is skipped.
                        long total = body.contentLength();
                        InputStream input = body.source().inputStream();
                        long written;
                        try {
                            FileOutputStream output = new FileOutputStream(apkFile);
                            try {
                                byte[] buffer = new byte[65536];
                                written = 0L;
                                long lastReported = 0L;
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                    written += (long)read;
                                    // report progress roughly every 256 KiB
                                    if (written - lastReported > 262144L) {
                                        // The product 100 * written is computed in long, so large
                                        // files do not overflow. For example, 327680 of 10000000
                                        // bytes gives 3 by integer division, and the second
                                        // argument is 327680 / 1048576 = 0.3125 MB.
                                        int percent = total > 0L ? (int)(100 * written / total) : -1;
                                        callback.invoke(Integer.valueOf(percent), Double.valueOf(written / 1048576.0));
                                        lastReported = written;
                                    }
                                }
                            } catch (Throwable throwable) {
                                CloseableKt.closeFinally(output, throwable);
                                throw throwable;
                            }
                            output.close();
                        } catch (Throwable throwable) {
                            CloseableKt.closeFinally(input, throwable);
                            throw throwable;
                        }
                        input.close();
                        // A known length that differs from the bytes written raises an
                        // IOException. The partial file stays on disk until the next call clears
                        // the folder.
                        if (total > 0L && written != total) {
                            throw new IOException("Niepe\u0142ny plik");
                        }
                    } catch (Throwable throwable) {
                        CloseableKt.closeFinally(response, throwable);
                        throw throwable;
                    }
                    response.close();
                    return apkFile;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns. The throw keyword only ends this path, so checked
            // exceptions such as IOException reach the caller undeclared.
            throw sneakyThrow(throwable);
        }
    }
    /** Downloads the update package (kind 2); progress gets (percent or -1, megabytes). */
    public static File download(Activity activity, String url, Function2 progress) {
        // The null scope and continuation are fine because kind 2 never reads them. The call
        // blocks until the file is complete or an exception is thrown.
        return (File) new UpdateDownloader(activity, url, progress, null, 2).invoke(null, null);
    }
    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at runtime and the original throwable is
        // thrown unchanged.
        throw (T) thrown;
    }
}
