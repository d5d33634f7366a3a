/*
 * Keeps the playlist, the current index and the live flag as static state shared across screens,
 * and builds a media item for a url. CatchupHandler writes all three fields before opening the
 * player, and the player info dialog reads them.
 */
package app.ui.tasks;

import android.net.Uri;

import androidx.media3.common.MediaItem;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class PlaybackQueue {
    public static int index;

    public static boolean isLive;

    public static List<PlayItem> playlist = CollectionsKt.emptyList();

    public static MediaItem buildMediaItem(String url, boolean isLive) {
        Intrinsics.checkNotNullParameter(url, "url");
        Uri uri = Uri.parse(url);
        String lowerUrl = StringsKt.substringBefore(url, '?', url).toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerUrl, "toLowerCase(...)");
        String mimeType = null;
        // mimeType holds a MIME type, not a url. Live streams and .m3u8 matches get the HLS type,
        // non-live .mpd matches get the DASH type, and everything else leaves it null. A live url
        // is therefore always tagged HLS, even one that matches .mpd.
        if (! isLive && ! StringsKt.endsWith(lowerUrl, ".m3u8", false)) {
            if (StringsKt.endsWith(lowerUrl, ".mpd", false)) {
                mimeType = "application/dash+xml";
            }
        } else {
            mimeType = "application/x-mpegURL";
        }
        return new MediaItem.Builder().setUri(uri).setMimeType(mimeType).build();
    }
}
