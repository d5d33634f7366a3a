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

// label: 0 parses a guide from a URL, 1 reads a JSON array of objects and maps each one,
// 2 downloads the update package into the cache directory. Each runs to its end on the calling
// thread (the callers run it on the IO dispatcher).
public final class UpdateDownloader implements Function2<Object, Object, Object> {
    public final String set$0;
    public Object L$0;
    public final int label;
    public final Object JsonReader;
    public UpdateDownloader(String string, Set set, Continuation<?> continuation) {
        this.label = 0;
        this.set$0 = string;
        this.JsonReader = set;
    }
    public UpdateDownloader(Object object, String string, Function function, Continuation<?> continuation, int n) {
        this.label = n;
        this.L$0 = object;
        this.set$0 = string;
        this.JsonReader = function;
    }
    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.label;
        CoroutineScope taskScope = (CoroutineScope)object;
        Continuation continuation = (Continuation)object2;
        switch (n) {
            case 0: {
                return ((UpdateDownloader)this.create(taskScope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                return ((UpdateDownloader)this.create(taskScope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
        }
        return ((UpdateDownloader)this.create(taskScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
    public final UpdateDownloader create(Object object, Continuation continuation) {
        switch (this.label) {
            case 0: {
                Set set = (Set)this.JsonReader;
                UpdateDownloader updateDownloader = new UpdateDownloader(this.set$0, set, continuation);
                updateDownloader.L$0 = object;
                return updateDownloader;
            }
            case 1: {
                return new UpdateDownloader((XtreamClient)this.L$0, this.set$0, (Function1)this.JsonReader, continuation, 1);
            }
        }
        return new UpdateDownloader((Activity)this.L$0, this.set$0, (Function2)this.JsonReader, continuation, 2);
    }
    public final Object invokeSuspend(Object object) {
        try {
            switch (this.label) {
                case 0: {
                    CoroutineScope scope = (CoroutineScope)this.L$0;
                    ResultKt.throwOnFailure(object);
                    Set set = (Set)this.JsonReader;
                    Object parsed;
                    try {
                        InputStream stream = HttpSource.openUrl(this.set$0);
                        try {
                            parsed = EpgParser.parseGuide(stream, set);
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
                    ResultKt.throwOnFailure(object);
                    ArrayList arrayList = new ArrayList();
                    OkHttpClient client = HttpSource.client;
                    InputStream inputStream = HttpSource.openCached(((XtreamClient)this.L$0).buildUrl(this.set$0, ""));
                    Function1 mapper = (Function1)this.JsonReader;
                    try {
                        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, Charsets.UTF_8));
                        jsonReader.setLenient(true);
                        if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                            jsonReader.beginArray();
                            HashMap hashMap = new HashMap();
                            while (jsonReader.hasNext()) {
                                if (jsonReader.peek() != JsonToken.BEGIN_OBJECT) {
                                    jsonReader.skipValue();
                                    continue;
                                }
                                hashMap.clear();
                                jsonReader.beginObject();
                                while (jsonReader.hasNext()) {
                                    String string = jsonReader.nextName();
                                    JsonToken jsonToken = jsonReader.peek();
                                    int n = jsonToken == JsonToken.STRING ? 1 : jsonToken == JsonToken.NUMBER ? 2 : jsonToken == JsonToken.BOOLEAN ? 3 : -1;
                                    switch (n) {
                                        default: {
                                            jsonReader.skipValue();
                                            break;
                                        }
                                        case 1:
                                        case 2: {
                                            hashMap.put(string, jsonReader.nextString());
                                            break;
                                        }
                                        case 3: {
                                            hashMap.put(string, String.valueOf(jsonReader.nextBoolean()));
                                        }
                                    }
                                }
                                jsonReader.endObject();
                                Object item = mapper.invoke(hashMap);
                                if (item == null) continue;
                                arrayList.add(item);
                            }
                        }
                    } catch (Throwable throwable) {
                        CloseableKt.closeFinally(inputStream, throwable);
                        throw throwable;
                    }
                    inputStream.close();
                    return arrayList;
                }
                default: {
                    ResultKt.throwOnFailure(object);
                    File directory = new File(((Activity)this.L$0).getCacheDir(), "updates");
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
                    requestBuilder.url(this.set$0);
                    Response response = client.newCall(requestBuilder.build()).execute();
                    Function2 callback = (Function2)this.JsonReader;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new IOException("Brak danych");
                        }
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
            throw sneakyThrow(throwable);
        }
    }
    /** Downloads the update package (label 2); progress gets (percent or -1, megabytes). */
    public static File download(Activity activity, String url, Function2 progress) {
        return (File) new UpdateDownloader(activity, url, progress, null, 2).invoke(null, null);
    }
    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
