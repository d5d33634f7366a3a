/*
 * Keeps the playlist, the current index and the live flag as static state shared across screens,
 * and builds a media item for a url. CatchupHandler writes all three fields before opening the
 * player, and the player info dialog reads them.
 */
package app.ui.tasks;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class PlaybackQueue {
    public static int index;

    public static boolean isLive;

    public static List playlist = h6.o_2.l;

    public static h1.c0_2 buildMediaItem(String url, boolean isLive) {
        u6.g_2.e(url, "url");
        h1.u_2 factory = new h1.u_2();
        h1.e1_2 bitSet = new h1.e1_2();
        List emptyList = Collections.EMPTY_LIST;
        v5.w0_2 tracks = v5.w0_2.p;
        h1.x_2 liveBuilder = new h1.x_2();
        h1.a0_2 invalid = h1.a0_2.a;
        h1.z_2 mediaSource = null;
        Uri parse = Uri.parse(url);
        String lowercase = c7.j_2.D0(url, '?').toLowerCase(Locale.ROOT);
        u6.g_2.d(lowercase, "toLowerCase(...)");
        String finalUrl = null;
        // finalUrl holds a MIME type, not a url. Live streams and .m3u8 matches get the HLS type,
        // non-live .mpd matches get the DASH type, and everything else leaves it null. A live url
        // is therefore always tagged HLS, even one that matches .mpd.
        if (! isLive && ! c7.r_2.b0(lowercase, ".m3u8", false)) {
            if (c7.r_2.b0(lowercase, ".mpd", false)) {
                finalUrl = "application/dash+xml";
            }
        } else {
            finalUrl = "application/x-mpegURL";
        }
        if (parse != null) {
            mediaSource = new h1.z_2(parse, finalUrl, null, emptyList, tracks, -9223372036854775807L);
        }
        return new h1.c0_2("", new h1.w_2(factory), mediaSource, new h1.y_2(liveBuilder), h1.f0_2.C, invalid);
    }
}
