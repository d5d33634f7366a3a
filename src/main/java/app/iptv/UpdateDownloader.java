package app.iptv;

import android.app.Activity;
import android.util.JsonReader;
import android.util.JsonToken;

import app.base.Failure;
import app.base.FunctionMarker;
import app.base.NoValue;
import app.collections.EmptyResultHolder;
import app.continuation.ResumeTarget;
import app.core.CoreFunctions;
import app.core.UiHelper;
import app.coroutines.SuspendBlock;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.ResponseContent;
import app.requests.RequestBuilder;
import app.search.Encodings;
import app.tasks.TaskScope;
import app.update.DownloadProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

// label: 0 parses a guide from a URL, 1 reads a JSON array of objects and maps each one,
// 2 downloads the update package into the cache directory
public final class UpdateDownloader extends SuspendBlock implements TwoArgFunction {
    public final String set$0;
    public Object L$0;
    public final int label;
    public final Object JsonReader;
    public UpdateDownloader(String string, Set set, ResumeTarget continuation) {
        this.label = 0;
        this.set$0 = string;
        this.JsonReader = set;
        super(2, continuation);
    }
    public UpdateDownloader(Object object, String string, FunctionMarker function, ResumeTarget continuation, int n) {
        this.label = n;
        this.L$0 = object;
        this.set$0 = string;
        this.JsonReader = function;
        super(2, continuation);
    }
    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.label;
        TaskScope taskScope = (TaskScope)object;
        ResumeTarget continuation = (ResumeTarget)object2;
        switch (n) {
            case 0: {
                return ((UpdateDownloader)this.create(taskScope, continuation)).invokeSuspend(NoValue.INSTANCE);
            }
            case 1: {
                return ((UpdateDownloader)this.create(taskScope, continuation)).invokeSuspend(NoValue.INSTANCE);
            }
        }
        return ((UpdateDownloader)this.create(taskScope, continuation)).invokeSuspend(NoValue.INSTANCE);
    }
    @Override
    public final ResumeTarget create(Object object, ResumeTarget continuation) {
        switch (this.label) {
            case 0: {
                Set set = (Set)this.JsonReader;
                UpdateDownloader updateDownloader = new UpdateDownloader(this.set$0, set, continuation);
                updateDownloader.L$0 = object;
                return updateDownloader;
            }
            case 1: {
                return new UpdateDownloader((XtreamApi)this.L$0, this.set$0, (OneArgFunction)this.JsonReader, continuation, 1);
            }
        }
        return new UpdateDownloader((Activity)this.L$0, this.set$0, (DownloadProgressCallback)this.JsonReader, continuation, 2);
    }
    @Override
    public final Object invokeSuspend(Object object) {
        try {
            switch (this.label) {
                case 0: {
                    TaskScope scope = (TaskScope)this.L$0;
                    CoreFunctions.throwOnFailure(object);
                    Set set = (Set)this.JsonReader;
                    Object parsed;
                    try {
                        InputStream stream = HttpSource.openUrl(this.set$0);
                        try {
                            parsed = EpgParser.parseGuide(stream, set);
                        } catch (Throwable throwable) {
                            UiHelper.closeWithCause(stream, throwable);
                            throw throwable;
                        }
                        stream.close();
                    } catch (Throwable throwable) {
                        parsed = CoreFunctions.failureOf(throwable);
                    }
                    // a failed download or parse yields an empty result
                    return parsed instanceof Failure ? EmptyResultHolder.INSTANCE : parsed;
                }
                case 1: {
                    CoreFunctions.throwOnFailure(object);
                    ArrayList arrayList = new ArrayList();
                    HttpClient client = HttpSource.client;
                    InputStream inputStream = HttpSource.openCached(((XtreamApi)this.L$0).buildUrl(this.set$0, ""));
                    OneArgFunction mapper = (OneArgFunction)this.JsonReader;
                    try {
                        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, Encodings.DEFAULT));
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
                                    int n = jsonToken == null ? -1 : JsonTokenMapping.$SwitchMap$android$util$JsonToken[jsonToken.ordinal()];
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
                        UiHelper.closeWithCause(inputStream, throwable);
                        throw throwable;
                    }
                    inputStream.close();
                    return arrayList;
                }
                default: {
                    CoreFunctions.throwOnFailure(object);
                    File directory = new File(((Activity)this.L$0).getCacheDir(), "updates");
                    directory.mkdirs();
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File oldFile : files) {
                            oldFile.delete();
                        }
                    }
                    File apkFile = new File(directory, "streamapp-update.apk");
                    HttpClient client = HttpSource.client;
                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.url(this.set$0);
                    HttpResponse response = client.call(requestBuilder.build()).execute();
                    DownloadProgressCallback callback = (DownloadProgressCallback)this.JsonReader;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code);
                        }
                        ResponseContent body = response.body;
                        if (body == null) {
                            throw new IOException("Brak danych");
                        }
                        long total = body.length();
                        InputStream input = body.source().asInputStream();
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
                                        callback.onProgress(Integer.valueOf(percent), Double.valueOf(written / 1048576.0));
                                        lastReported = written;
                                    }
                                }
                            } catch (Throwable throwable) {
                                UiHelper.closeWithCause(output, throwable);
                                throw throwable;
                            }
                            output.close();
                        } catch (Throwable throwable) {
                            UiHelper.closeWithCause(input, throwable);
                            throw throwable;
                        }
                        input.close();
                        if (total > 0L && written != total) {
                            throw new IOException("Niepe\u0142ny plik");
                        }
                    } catch (Throwable throwable) {
                        UiHelper.closeWithCause(response, throwable);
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
    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
