/*
 * Immutable detail record for one video-on-demand title, whose equality, hash and text form cover
 * all ten fields including the season map.
 */
package app.iptv;

import java.util.AbstractMap;
import java.util.Map;

public final class VodInfo {
    public final String backdrop;
    public final String cast;
    public final String director;
    public final String duration;
    public final String genre;
    public final String plot;
    public final String rating;
    public final String releaseDate;
    public final Map seasons;
    public final String trailer;

    /**
     * Each bit of defaults replaces one argument: 1 plot, 2 cast, 4 director, 8 genre, 16
     * releaseDate, 32 duration, 64 rating, 128 backdrop and 256 trailer become an empty string,
     * and 512 swaps seasonMap for h6.p_2.l. For defaults 513, only plot and seasons take their
     * defaults and every other argument is kept as passed.
     */
    public VodInfo(String plot, String cast, String director, String genre, String releaseDate, String duration, String rating, String backdrop, String trailer, AbstractMap seasonMap, int defaults) {
        Map seasonsValue = (defaults & 512) != 0 ? h6.p_2.l : seasonMap;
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
        return u6.g_2.a(this.plot, vodInfo.plot) && u6.g_2.a(this.cast, vodInfo.cast) && u6.g_2.a(this.director, vodInfo.director) && u6.g_2.a(this.genre, vodInfo.genre) && u6.g_2.a(this.releaseDate, vodInfo.releaseDate) && u6.g_2.a(this.duration, vodInfo.duration) && u6.g_2.a(this.rating, vodInfo.rating) && u6.g_2.a(this.backdrop, vodInfo.backdrop) && u6.g_2.a(this.trailer, vodInfo.trailer) && u6.g_2.a(this.seasons, vodInfo.seasons);
    }

    @Override
    public final int hashCode() {
        // The string fields pass through nested e0.e_2.g calls with 31 in the same order equals
        // uses, and the seasons hash is added last. plot.hashCode() and seasons.hashCode() are
        // called directly, so a null plot with bit 1 clear, or a null seasonMap with bit 512
        // clear, makes hashCode throw.
        return this.seasons.hashCode() + e0.e_2.g(e0.e_2.g(e0.e_2.g(e0.e_2.g(e0.e_2.g(e0.e_2.g(e0.e_2.g(e0.e_2.g(this.plot.hashCode() * 31, 31, this.cast), 31, this.director), 31, this.genre), 31, this.releaseDate), 31, this.duration), 31, this.rating), 31, this.backdrop), 31, this.trailer);
    }

    @Override
    public final String toString() {
        return "VodInfo(plot=" + this.plot + ", cast=" + this.cast + ", director=" + this.director + ", genre=" + this.genre + ", releaseDate=" + this.releaseDate + ", duration=" + this.duration + ", rating=" + this.rating + ", backdrop=" + this.backdrop + ", trailer=" + this.trailer + ", seasons=" + this.seasons + ")";
    }
}
