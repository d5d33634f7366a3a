/*
 * Shared HTTP access: one client built once in the static initialiser, a plain download that can
 * unpack gzip, and a file cache in front of it whose lifetime follows the auto-refresh preference.
 * openCached serves a fresh cached file or downloads into a temporary file and swaps it in;
 * openUrl makes the request, and fetchText runs FetchCoroutine variant 0 on the IO dispatcher
 * (compiled suspend form: Kotlin calls it through HttpText.fetchText).
 */
package app.iptv;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import kotlin.coroutines.Continuation;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.util.CommonUtils;

public abstract class HttpSource {
    /**
     * While this is null caching is off and openCached goes straight to openUrl.
     */
    public static File cacheDir;
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        builder.connectTimeout(15L, timeUnit);
        builder.readTimeout(60L, timeUnit);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        // The UserAgentInterceptor is put into the builder before client is created, and that one
        // client serves both openUrl and FetchCoroutine.
        builder.interceptors().add(new UserAgentInterceptor());
        client = new OkHttpClient(builder);
    }

    public static Object fetchText(String url, Continuation<? super String> completion) {
        return BuildersKt.withContext(Dispatchers.getIO(), new FetchCoroutine(url, null, 0), completion);
    }

    /**
     * Opens the url through a file cache named by the SHA-1 of the url. The cache lifetime comes
     * from the auto-refresh setting; when it is off the cached file is removed. A failed download
     * falls back to an existing cached file.
     */
    public static InputStream openCached(String url) throws IOException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(url, "url");
        int autoRefresh = app.update.Prefs.getAutoRefresh();
        // Setting 1 keeps files for 86400000 ms, one day, and setting 2 for 172800000 ms, two
        // days; any other value gives 0, which disables the cache and deletes the file.
        long maxAge = autoRefresh != 1 ? autoRefresh != 2 ? 0L : 172800000L : 86400000L;
        File dir = cacheDir;
        File cacheFile;
        if (dir == null) {
            cacheFile = null;
        } else {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(Charsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte value : digest) {
                // Each digest byte becomes two hex digits, so the 20-byte SHA-1 always gives a
                // 40-character file name.
                hex.append(String.format("%02x", Byte.valueOf(value)));
            }
            cacheFile = new File(dir, hex.toString());
        }
        if (maxAge <= 0 || cacheFile == null) {
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
            }
            return openUrl(url);
        }
        // A file counts as fresh only when younger than maxAge and longer than 2 bytes; with
        // setting 1, a file written three hours ago qualifies.
        if (cacheFile.exists() && System.currentTimeMillis() - cacheFile.lastModified() < maxAge && cacheFile.length() > 2) {
            return new BufferedInputStream(new FileInputStream(cacheFile), 8192);
        }
        File parentFile = cacheFile.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        // Writing to a .tmp sibling first means a failed or near-empty download never overwrites
        // the last good cache file.
        File tmpFile = new File(cacheFile.getPath() + ".tmp");
        try {
            InputStream input = openUrl(url);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                try {
                    ByteStreamsKt.copyTo(input, fileOutputStream, 65536);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(fileOutputStream, e);
                    throw e;
                }
                fileOutputStream.close();
            } catch (Throwable e) {
                CloseableKt.closeFinally(input, e);
                throw e;
            }
            input.close();
            if (tmpFile.length() > 2) {
                cacheFile.delete();
                tmpFile.renameTo(cacheFile);
            } else {
                tmpFile.delete();
            }
        } catch (Exception e) {
            tmpFile.delete();
            // On any error an older cached file is returned even if stale, as long as it holds
            // more than 2 bytes; otherwise the error propagates.
            if (!cacheFile.exists() || cacheFile.length() <= 2) {
                throw e;
            }
            return new BufferedInputStream(new FileInputStream(cacheFile), 8192);
        }
        // When the download was 2 bytes or less, the previous cache file, stale or not, is served;
        // with none present the url is requested again.
        if (cacheFile.exists()) {
            return new BufferedInputStream(new FileInputStream(cacheFile), 8192);
        }
        return openUrl(url);
    }

    public static InputStream openUrl(String url) throws IOException {
        Intrinsics.checkNotNullParameter(url, "url");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Response response = client.newCall(requestBuilder.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(CommonUtils.appendInt(response.code(), "HTTP "));
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Brak danych");
        }
        InputStream input = body.source().inputStream();
        // Only urls that StringsKt.endsWith matches against .gz get a gzip-decoding wrapper; others return
        // the raw body stream.
        if (!StringsKt.endsWith(url, ".gz", false)) {
            return input;
        }
        return new GZIPInputStream(input);
    }
}
