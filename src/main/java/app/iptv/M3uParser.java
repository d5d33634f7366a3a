/*
 * Reads an M3U playlist line by line and files each stream URL into a Catalog as a live channel, a
 * movie or a series episode. Directive lines only set pending values (attributes, name and group).
 * The next non-directive line, the URL, consumes them through addEntry, and then they are cleared.
 * The header line supplies the guide URL. addEntry creates each category on first use, so the
 * catalog's maps and lists are the state every entry shares.
 */
package app.iptv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Parser playlist M3U.
 * Format: #EXTM3U + linie #EXTINF:-1 tvg-id="..." tvg-logo="..." group-title="...",Nazwa + URL strumienia.
 */
public abstract class M3uParser {
    /**
     * Group 1 is the attribute key (word characters or hyphens) and group 2 the quoted value,
     * which cannot contain a quote; parseAttributes takes every match on a line.
     */
    public static final Regex attributePattern = new Regex("([\\w-]+)=\"([^\"]*)\"");
    // Rozpoznaje serial: "Nazwa S01E02", "Nazwa S1 E2" itd.
    public static final Regex seriesPattern =
            new Regex("(?i)^(.*?)[\\s._-]*S(\\d{1,2})\\s*E(\\d{1,3}).*$");
    /**
     * These are compared with the extension of the lowercased URL, so only lowercase entries are
     * needed.
     */
    public static final Set<String> videoExtensions = SetsKt.setOf(
            new String[]{"mp4", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v"});

    /**
     * Returns the filled catalog; the finally block closes the reader both on a normal end and on
     * failure.
     */
    public static Catalog parse(InputStream input) throws IOException {
        Catalog catalog = new Catalog();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charsets.UTF_8), 65536);
        Map<String, String> pendingAttrs = Collections.emptyMap();
        String pendingName = "";
        String pendingGroup = "";
        // Counts URL lines, so the first entry gets 1; live channels use it as their number when
        // tvg-chno gives none.
        int counter = 0;
        Throwable failure = null;
        try {
            Iterator lines = TextStreamsKt.lineSequence(reader).iterator();
            while (lines.hasNext()) {
                String trimmed = StringsKt.trim((CharSequence) (String) lines.next()).toString();
                // Blank lines are skipped without clearing the pending values, so an empty line
                // between #EXTINF and its URL does no harm.
                if (trimmed.length() == 0) continue;

                if (StringsKt.startsWith(trimmed, "#EXTM3U", false)) {
                    String epgUrl = extractEpgUrl(parseAttributes(trimmed));
                    catalog.epgUrl = epgUrl;
                    // When the header lists several guide URLs separated by commas, the split is
                    // reduced to a single string, which replaces the value set just above.
                    catalog.epgUrl = StringsKt.trim((CharSequence) (String) CollectionsKt.first(StringsKt.split(epgUrl, new String[]{","}, false, 0)))
                            .toString();
                } else if (StringsKt.startsWith(trimmed, "#EXTINF", false)) {
                    Map<String, String> attrs = parseAttributes(trimmed);
                    // Nazwa = tekst po pierwszym `",` (koniec atrybutów);
                    // fallback: tekst po pierwszym przecinku (linia #EXTINF bez atrybutów).
                    String tail = StringsKt.substringAfter(trimmed, "\",", "");
                    pendingName = tail.length() == 0 ? StringsKt.substringAfter(trimmed, ",", trimmed) : tail;
                    pendingName = StringsKt.trim((CharSequence) pendingName).toString();
                    // These attributes replace any earlier pending ones. group-title overrides the
                    // group only when it is present, so an #EXTGRP before this line survives and
                    // an #EXTGRP after it wins.
                    pendingAttrs = attrs;
                    String group = attrs.get("group-title");
                    if (group != null) {
                        pendingGroup = group;
                    }
                } else if (StringsKt.startsWith(trimmed, "#EXTGRP:", false)) {
                    pendingGroup = StringsKt.trim((CharSequence) StringsKt.removePrefix(trimmed, "#EXTGRP:")).toString();
                } else if (!StringsKt.startsWith(trimmed, "#", false)) {
                    // To linia URL strumienia
                    String streamUrl = trimmed;
                    // The name falls back to tvg-name and then to a value taken from the URL; the
                    // category falls back to Inne.
                    String name = pendingName.length() > 0 ? pendingName : nameFromAttrsOrUrl(pendingAttrs, streamUrl);
                    String category = pendingGroup.length() > 0 ? pendingGroup : "Inne";
                    counter++;
                    addEntry(catalog, streamUrl, name, pendingAttrs, category, counter);
                    // Cleared so the attributes, name and group of one entry never carry over to
                    // the next URL.
                    pendingAttrs = Collections.emptyMap();
                    pendingName = "";
                    pendingGroup = "";
                }
            }
        } catch (Throwable e) {
            // Kept so the closing call in finally receives the original error, which is then
            // rethrown unchanged.
            failure = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(reader, failure);
        }
        return catalog;
    }

    /**
     * counter matters only for live channels. A name that fits seriesPattern turns a movie URL
     * into an episode, while a /series/ URL is an episode whatever its name.
     */
    public static void addEntry(Catalog catalog, String streamUrl, String name,
            Map<String, String> attrs, String category, int counter) {
        String logo = attrs.get("tvg-logo");
        if (logo == null) logo = "";
        String lower = streamUrl.toLowerCase(Locale.ROOT);
        String ext = StringsKt.substringAfterLast(StringsKt.substringBefore(lower, '?', lower), '.', "");
        boolean isSeries = StringsKt.contains(lower, "/series/", false);
        boolean isMovie = !isSeries && (StringsKt.contains(lower, "/movie/", false) || videoExtensions.contains(ext));

        // seriesPattern must match the whole name: group 1 is the lazy prefix before the
        // separators, group 2 a season of one or two digits and group 3 an episode of up to three
        // digits. For example, Show.S01E09.HD gives Show, 01 and 09.
        if (isSeries || (isMovie && seriesPattern.matches(name))) {
            // Serial: /series/ w URL albo film (/movie/ lub rozszerzenie pliku) z nazwą w formacie
            // "Nazwa S01E09"; nazwa serialu, sezon i odcinek brane z nazwy.
            MatchResult match = seriesPattern.find(name, 0);
            String seriesName = null;
            if (match != null) {
                String group = (String) match.getGroupValues().get(1);
                if (group != null) {
                    seriesName = emptyToNull(StringsKt.trim((CharSequence) group).toString());
                }
            }
            // With no match or an empty prefix, the full entry name becomes the series name; the
            // season then defaults to 1.
            if (seriesName == null) seriesName = name;
            Integer seasonValue = match != null ? groupInt(match, 2) : null;
            int season = seasonValue != null ? seasonValue : 1;
            Integer episodeValue = match != null ? groupInt(match, 3) : null;
            int episode;
            if (episodeValue != null) {
                episode = episodeValue;
            } else {
                // Brak numeru odcinka w nazwie: kolejny numer w obrębie serialu
                List existing = (List) catalog.episodes.get(category + "|" + seriesName);
                // For example, with two episodes already under this key, the new one gets 3, so
                // this numbering follows playlist order.
                episode = (existing != null ? existing.size() : 0) + 1;
            }
            if (catalog.seriesCategoryMap.get(category) == null) {
                catalog.seriesCategoryMap.put(category, new Category(category, category, 0));
            }
            // The key joins category and series name with '|', so one series name in two
            // categories makes two series. The first episode creates the series item, with the key
            // as its id and no stream URL, together with its empty episode list.
            String key = category + "|" + seriesName;
            if (!catalog.episodes.containsKey(key)) {
                catalog.seriesStreams.add(new VodItem(key, seriesName, logo, category, null, null, null, null, 0L, 496));
                catalog.episodes.put(key, new ArrayList<Episode>());
            }
            ((List) catalog.episodes.get(key)).add(
                    new Episode(String.valueOf(streamUrl.hashCode()), name, season, episode, streamUrl, logo, 192));
        } else if (isMovie) {
            // Film
            if (catalog.vodCategoryMap.get(category) == null) {
                catalog.vodCategoryMap.put(category, new Category(category, category, 0));
            }
            // Ids of movies, episodes and channels are the URL's hashCode as text, so equal URLs
            // always get equal ids.
            catalog.vodStreams.add(new VodItem(String.valueOf(streamUrl.hashCode()), name, logo,
                    category, streamUrl, null, null, null, 0L, 480));
        } else {
            // Kanał na żywo
            if (catalog.liveCategoryMap.get(category) == null) {
                catalog.liveCategoryMap.put(category, new Category(category, category, 0));
            }
            String tvgId = attrs.get("tvg-id");
            if (tvgId == null) tvgId = "";
            String catchupVal = attrs.get("catchup");
            if (catchupVal == null) catchupVal = attrs.get("tvg-rec");
            if (catchupVal == null) catchupVal = "";
            // Catch-up is on when catchup, or else tvg-rec, holds any non-empty text.
            boolean hasCatchup = catchupVal.length() > 0;
            // The number is tvg-chno when it parses as a number, otherwise the running counter.
            int number = counter;
            String chno = attrs.get("tvg-chno");
            Integer chnoValue = chno != null ? StringsKt.toIntOrNull(chno) : null;
            if (chnoValue != null) number = chnoValue;
            // The guide id falls back from tvg-id to tvg-name and then to the display name.
            String epgId = tvgId;
            if (epgId.length() == 0) {
                epgId = attrs.get("tvg-name");
                if (epgId == null) epgId = name;
            }
            // Catch-up days come from catchup-days, then from tvg-rec, and are 0 when neither
            // yields a number.
            String catchupDays = attrs.get("catchup-days");
            Integer catchupDaysValue = catchupDays != null ? StringsKt.toIntOrNull(catchupDays) : null;
            if (catchupDaysValue == null) {
                String rec = attrs.get("tvg-rec");
                catchupDaysValue = rec != null ? StringsKt.toIntOrNull(rec) : null;
            }
            catalog.liveStreams.add(new Channel(
                    String.valueOf(streamUrl.hashCode()),
                    number,
                    name, logo, category, streamUrl,
                    epgId,
                    hasCatchup,
                    catchupDaysValue != null ? catchupDaysValue : 0
            ));
        }
    }

    /**
     * Keys are lowercased but values are not, insertion order is kept and a repeated key keeps its
     * last value. For example, tvg-id="a" Group-Title="News" gives {tvg-id=a, group-title=News}.
     */
    private static Map<String, String> parseAttributes(String line) {
        Map<String, String> map = new LinkedHashMap<>();
        Iterator matches = attributePattern.findAll(line, 0).iterator();
        while (matches.hasNext()) {
            MatchResult match = (MatchResult) matches.next();
            String key = ((String) match.getGroupValues().get(1)).toLowerCase(Locale.ROOT);
            map.put(key, (String) match.getGroupValues().get(2));
        }
        return map;
    }

    /**
     * url-tvg wins over x-tvg-url; an empty result means the header names no guide.
     */
    private static String extractEpgUrl(Map<String, String> attrs) {
        String url = attrs.get("url-tvg");
        if (url == null) {
            url = attrs.get("x-tvg-url");
            if (url == null) {
                url = "";
            }
        }
        return url;
    }

    /**
     * Called only when the #EXTINF line gave no name; tvg-name wins, otherwise substringAfterLast is applied to
     * the URL with '/' (what follows the last '/'), and the whole URL is the fallback.
     */
    private static String nameFromAttrsOrUrl(Map<String, String> attrs, String url) {
        String tvgName = attrs.get("tvg-name");
        return tvgName != null ? tvgName : StringsKt.substringAfterLast(url, '/', url);
    }

    private static Integer groupInt(MatchResult match, int index) {
        String value = (String) match.getGroupValues().get(index);
        return value != null ? StringsKt.toIntOrNull(value) : null;
    }

    private static String emptyToNull(String value) {
        return value == null || value.length() == 0 ? null : value;
    }
}
