/*
 * Immutable detail record for one video-on-demand title, whose equality, hash and text form cover
 * all ten fields including the season map.
 */
package app.iptv;

import java.util.List;
import java.util.Map;

import app.util.CommonUtils;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class VodInfo {
    public final String backdrop;
    public final String cast;
    public final String director;
    public final String duration;
    public final String genre;
    public final String plot;
    public final String rating;
    public final String releaseDate;
    public final Map<Integer, List<Episode>> seasons;
    public final String trailer;

    /**
     * Each bit of defaults replaces one argument: 1 plot, 2 cast, 4 director, 8 genre, 16
     * releaseDate, 32 duration, 64 rating, 128 backdrop and 256 trailer become an empty string,
     * and 512 swaps seasonMap for an empty map. For defaults 513, only plot and seasons take their
     * defaults and every other argument is kept as passed.
     */
    public VodInfo(String plot, String cast, String director, String genre, String releaseDate, String duration, String rating, String backdrop, String trailer, Map<Integer, List<Episode>> seasonMap, int defaults) {
        Map seasonsValue = (defaults & 512) != 0 ? MapsKt.emptyMap() : seasonMap;
        plot = (defaults & 1) != 0 ? "" : plot;
        cast = (defaults & 2) != 0 ? "" : cast;
        director = (defaults & 4) != 0 ? "" : director;
        genre = (defaults & 8) != 0 ? "" : genre;
        releaseDate = (defaults & 16) != 0 ? "" : releaseDate;
        duration = (defaults & 32) != 0 ? "" : duration;
        rating = (defaults & 64) != 0 ? "" : rating;
        backdrop = (defaults & 128) != 0 ? "" : backdrop;
        trailer = (defaults & 256) != 0 ? "" : trailer;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.releaseDate = releaseDate;
        this.duration = duration;
        this.rating = rating;
        this.backdrop = backdrop;
        this.trailer = trailer;
        this.seasons = seasonsValue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VodInfo)) {
            return false;
        }
        VodInfo vodInfo = (VodInfo) obj;
        // The && chain compares fields in declaration order and stops at the first mismatch.
        return Intrinsics.areEqual(this.plot, vodInfo.plot) && Intrinsics.areEqual(this.cast, vodInfo.cast) && Intrinsics.areEqual(this.director, vodInfo.director) && Intrinsics.areEqual(this.genre, vodInfo.genre) && Intrinsics.areEqual(this.releaseDate, vodInfo.releaseDate) && Intrinsics.areEqual(this.duration, vodInfo.duration) && Intrinsics.areEqual(this.rating, vodInfo.rating) && Intrinsics.areEqual(this.backdrop, vodInfo.backdrop) && Intrinsics.areEqual(this.trailer, vodInfo.trailer) && Intrinsics.areEqual(this.seasons, vodInfo.seasons);
    }

    @Override
    public final int hashCode() {
        // The string fields pass through nested CommonUtils.hashCombine calls with 31 in the same order equals
        // uses, and the seasons hash is added last. plot.hashCode() and seasons.hashCode() are
        // called directly, so a null plot with bit 1 clear, or a null seasonMap with bit 512
        // clear, makes hashCode throw.
        return this.seasons.hashCode() + CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(CommonUtils.hashCombine(this.plot.hashCode() * 31, 31, this.cast), 31, this.director), 31, this.genre), 31, this.releaseDate), 31, this.duration), 31, this.rating), 31, this.backdrop), 31, this.trailer);
    }

    @Override
    public final String toString() {
        return "VodInfo(plot=" + this.plot + ", cast=" + this.cast + ", director=" + this.director + ", genre=" + this.genre + ", releaseDate=" + this.releaseDate + ", duration=" + this.duration + ", rating=" + this.rating + ", backdrop=" + this.backdrop + ", trailer=" + this.trailer + ", seasons=" + this.seasons + ")";
    }
}
