/*
 * Immutable record of one video-on-demand entry whose equality, hash and text form cover all nine
 * fields.
 */
package app.iptv;

import app.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class VodItem {
    public final long added;
    public final String categoryId;
    public final String id;
    public final String name;
    public final String plot;
    public final String poster;
    public final String rating;
    public final String url;
    public final String year;

    /**
     * Bits of defaults replace arguments: 16 sets url to an empty string, 32 rating, 64 year, 128
     * plot, and 256 sets added to 0; poster and categoryId have no default. The url default is
     * applied before Intrinsics.checkNotNullParameter receives url, so with bit 16 set a null url never reaches that call.
     * For defaults 48, url and rating are empty and year is kept as passed.
     */
    public VodItem(String id, String name, String poster, String categoryId, String url, String rating, String year, String plot, long added, int defaults) {
        url = (defaults & 16) != 0 ? "" : url;
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(url, "url");
        rating = (defaults & 32) != 0 ? "" : rating;
        year = (defaults & 64) != 0 ? "" : year;
        plot = (defaults & 128) != 0 ? "" : plot;
        added = (defaults & 256) != 0 ? 0L : added;
        this.id = id;
        this.name = name;
        this.poster = poster;
        this.categoryId = categoryId;
        this.url = url;
        this.rating = rating;
        this.year = year;
        this.plot = plot;
        this.added = added;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VodItem)) {
            return false;
        }
        VodItem vodItem = (VodItem) obj;
        if (!Intrinsics.areEqual(this.id, vodItem.id) || !Intrinsics.areEqual(this.name, vodItem.name) || !Intrinsics.areEqual(this.poster, vodItem.poster) || !Intrinsics.areEqual(this.categoryId, vodItem.categoryId) || !Intrinsics.areEqual(this.url, vodItem.url) || !Intrinsics.areEqual(this.rating, vodItem.rating) || !Intrinsics.areEqual(this.year, vodItem.year) || !Intrinsics.areEqual(this.plot, vodItem.plot)) {
            return false;
        }
        return this.added == vodItem.added;
    }

    @Override
    public final int hashCode() {
        // id.hashCode() is called directly, so id must not be null; the long added is folded to an
        // int by XOR of its two halves, as Long.hashCode does, and the fields enter in the same
        // order equals checks them.
        int hash = CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(this.id.hashCode() * 31, 31, this.name), 31, this.poster), 31, this.categoryId), 31, this.url), 31, this.rating), 31, this.year), 31, this.plot);
        long addedValue = this.added;
        return ((int) (addedValue ^ (addedValue >>> 32))) + hash;
    }

    @Override
    public final String toString() {
        // The text form starts with Vod( rather than the class name.
        return "Vod(id=" + this.id + ", name=" + this.name + ", poster=" + this.poster + ", categoryId=" + this.categoryId + ", url=" + this.url + ", rating=" + this.rating + ", year=" + this.year + ", plot=" + this.plot + ", added=" + this.added + ")";
    }
}
