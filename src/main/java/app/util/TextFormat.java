package app.util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/* Time texts of the screens: clock times, durations and day starts, in the device's zone. */
public final class TextFormat {
    private TextFormat() {
    }

    /* Local midnight of the day that holds the given time. */
    public static long startOfDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /* "HH:mm", or "h:mm a" when the 24-hour clock is off. */
    public static String formatTime(long ms) {
        return new SimpleDateFormat(app.update.Prefs.isTime24() ? "HH:mm" : "h:mm a", Locale.getDefault()).format(new Date(ms));
    }

    /* "H:MM:SS", or "MM:SS" under an hour. */
    public static String formatDuration(long ms) {
        long s = Math.max(0L, ms / 1000L);
        return s >= 3600L ? String.format(Locale.US, "%d:%02d:%02d", s / 3600L, s / 60L % 60L, s % 60L)
                : String.format(Locale.US, "%02d:%02d", s / 60L, s % 60L);
    }

    /* A load failure as the screens show it: a network fault as such, else the error's own message. */
    public static String errorMessage(Throwable e) {
        String msg = e.getMessage();
        if (msg == null || msg.isEmpty()) {
            msg = e.getClass().getSimpleName();
        }
        return (e instanceof IOException ? "Błąd połączenia: " : "Błąd: ") + msg;
    }
}
