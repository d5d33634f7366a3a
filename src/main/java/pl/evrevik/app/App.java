/*
 * The application class the manifest names: before any screen starts it gives Prefs the app's
 * settings and HttpSource the directory of its file cache, which nothing else assigns.
 */
package pl.evrevik.app;

import android.app.Application;
import android.content.Context;

import app.iptv.HttpSource;
import app.update.Prefs;

import java.io.File;

public final class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.sp = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        HttpSource.cacheDir = new File(getCacheDir(), "http");
    }
}
