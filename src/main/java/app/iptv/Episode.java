/*
 * Immutable episode record with season and episode numbers, a playback address, poster, plot and
 * duration. A short constructor fills plot and duration with empty strings and can blank the
 * poster through a flag bit. equals, hashCode and toString use all eight fields.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;
import app.util.CommonUtils;

public final class Episode {
    public final String id;
    public final String title;
    public final int season;
    public final int episode;
    public final String url;
    public final String poster;
    public final String plot;
    public final String duration;
    // bit 0x20 of defaults replaces the poster with an empty string
    public Episode(String id, String title, int season, int episode, String url, String poster, int defaults) {
        // Plot and duration are always empty strings on this path. For example, defaults = 0x20
        // stores "" as the poster whatever was passed, even null. defaults = 0 keeps the given
        // poster, which must then be non-null. No other bit of defaults is read.
        this(id, title, season, episode, url, (defaults & 0x20) != 0 ? "" : poster, "", "");
    }
    /**
     * id, url and poster must be non-null. title, plot and duration are not checked, but hashCode
     * dereferences duration, so a null duration fails when hashing.
     */
    public Episode(String id, String title, int season, int episode, String url, String poster, String plot, String duration) {
        super();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(poster, "poster");
        this.id = id;
        this.title = title;
        this.season = season;
        this.episode = episode;
        this.url = url;
        this.poster = poster;
        this.plot = plot;
        this.duration = duration;
    }
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Episode)) {
            return false;
        }
        Episode episode = (Episode)object;
        if (!Intrinsics.areEqual(this.id, episode.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, episode.title)) {
            return false;
        }
        if (this.season != episode.season) {
            return false;
        }
        if (this.episode != episode.episode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, episode.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.poster, episode.poster)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.plot, episode.plot)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.duration, episode.duration)) {
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        // title, url, poster and plot go through hashCombine, season and episode are added as
        // plain ints, and duration's own hash is added last.
        return CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(((CommonUtils.hashCombine(this.id.hashCode() * 31, 31, this.title) + this.season) * 31 + this.episode) * 31, 31, this.url), 31, this.poster), 31, this.plot) + this.duration.hashCode();
    }
    @Override
    public final String toString() {
        return "Episode(id=" + this.id + ", title=" + this.title + ", season=" + this.season + ", episode=" + this.episode + ", url=" + this.url + ", poster=" + this.poster + ", plot=" + this.plot + ", duration=" + this.duration + ")";
    }
}
