/*
 * Turns a choice made in the settings screen into a saved preference, with kind picking which
 * setting this instance handles. Each branch casts choice to what that setting delivers: a list
 * position, an int value or a PIN string. Most branches call refreshList after writing so the
 * screen shows the new value, while the PIN branch only shows a toast.
 */
package app.ui.tasks;

import java.io.File;

import app.iptv.ContentRepository;
import app.iptv.HttpSource;
import app.update.Prefs;
import app.util.UiHelper;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import pl.evrevik.app.ui.SettingsActivity;

/** Handles all SettingsActivity lambdas — kind selects the operation. */
public final class SettingsChangeHandler implements Function1 {
    /**
     * Fixed at construction: 0 engine, 1 live format, 2 auto refresh, 3 audio output, and any
     * other value the PIN branch.
     */
    public final int kind;
    public final SettingsActivity activity;

    public SettingsChangeHandler(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object choice) {
        switch (kind) {
            case 0:
                {
                    // player engine
                    int position = (Integer) choice;
                    // The position indexes playerOptions and the Pair's first element is what gets
                    // stored, so that list's order must match the rows shown.
                    String value = (String) ((Pair) activity.playerOptions.get(position)).getFirst();
                    Prefs.sp.edit().putString("engine", value).apply();
                    activity.refreshList();
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // live format — reload content
                    int position = (Integer) choice;
                    // Position 0 stores ts; every other position, e.g. 1 or 2, stores m3u8.
                    String format = position == 0 ? "ts" : "m3u8";
                    Prefs.sp.edit().putString("live_format", format).apply();
                    // SharedPreferences.apply updates the in-memory values at once, so the reset
                    // right after it already reads the new format.
                    ContentRepository.reset();
                    activity.refreshList();
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    // auto refresh — 0 also clears the cache directory
                    int value = (Integer) choice;
                    Prefs.sp.edit().putInt("auto_refresh", value).apply();
                    // Only a value of exactly 0 empties the cache, deleting files one level deep;
                    // a null directory or a failed listing is skipped.
                    if (value == 0) {
                        File cacheDir = HttpSource.cacheDir;
                        if (cacheDir != null) {
                            File[] files = cacheDir.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    file.delete();
                                }
                            }
                        }
                    }
                    activity.refreshList();
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    // audio output route
                    int position = (Integer) choice;
                    String value = (String) ((Pair) activity.audioOutOptions.get(position)).getFirst();
                    Prefs.sp.edit().putString("audio_out", value).apply();
                    activity.refreshList();
                    return Unit.INSTANCE;
                }
            default:
                {
                    // PIN change — save new pin of 4 to 8 characters
                    String pin = (String) choice;
                    int length = pin.length();
                    String message;
                    // Only the length is checked: 4 through 8 characters pass, e.g. 8 saves, while
                    // 3 or 9 only shows the error toast.
                    if (4 <= length && length < 9) {
                        Prefs.sp.edit().putString("pin", pin).apply();
                        message = "PIN zmieniony";
                    } else {
                        message = "PIN musi mie\u0107 4\u20138 cyfr";
                    }
                    UiHelper.showToast(activity, message);
                    return Unit.INSTANCE;
                }
        }
    }
}
