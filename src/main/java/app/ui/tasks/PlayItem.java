/*
 * Immutable playback entry holding a title, a url, an optional resume key and an optional channel,
 * with equality over all four fields.
 */
package app.ui.tasks;

import app.iptv.Channel;

import kotlin.jvm.internal.Intrinsics;

public final class PlayItem {
    public final Channel channel;

    public final String resumeKey;

    public final String title;

    public final String url;

    /**
     * Example: mask 12 has both bits set and keeps only title and url. Mask 4, used for live
     * channels, keeps the channel and drops only the resume key. Any other bits in the mask have
     * no effect.
     */
    public PlayItem(String title, String url, String resumeKey, Channel channel, int mask) {
        // Bits 4 and 8 of the mask reset resumeKey and channel to null
        if ((mask & 4) != 0) {
            resumeKey = null;
        }
        if ((mask & 8) != 0) {
            channel = null;
        }
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(url, "url");
        this.title = title;
        this.url = url;
        this.resumeKey = resumeKey;
        this.channel = channel;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (! (other instanceof PlayItem)) {
            return false;
        }
        PlayItem that = (PlayItem) other;
        // Two items are equal only when title, url, resumeKey and channel all match under
        // Intrinsics.areEqual, in that order.
        return Intrinsics.areEqual(title, that.title) && Intrinsics.areEqual(url, that.url) && Intrinsics.areEqual(resumeKey, that.resumeKey) && Intrinsics.areEqual(channel, that.channel);
    }

    @Override
    public final int hashCode() {
        int h = this.title.hashCode();
        int h2 = (h * 31 + this.url.hashCode()) * 31;
        String resumeKey = this.resumeKey;
        // A null resumeKey or channel adds 0 instead of calling hashCode, so items without them
        // still hash. The running value is multiplied by 31 before the channel part is added.
        int result = (h2 + (resumeKey == null ? 0 : resumeKey.hashCode())) * 31;
        Channel channel = this.channel;
        int channelHash = 0;
        if (channel != null) {
            channelHash = channel.hashCode();
        }
        return result + channelHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PlayItem(title=");
        sb.append(this.title);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", resumeKey=");
        sb.append(this.resumeKey);
        sb.append(", channel=");
        sb.append(this.channel);
        sb.append(")");
        return sb.toString();
    }
}
