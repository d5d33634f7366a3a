/*
 * Mutable in-memory store of a parsed M3U playlist: insertion-ordered category maps (by name) for
 * live, VOD and series, the lists of live channels, movies and series, the episodes of each series
 * by its id, and the guide url from the playlist header.
 */
package app.iptv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public final class Catalog {
    public final LinkedHashMap<String, Category> liveCategoryMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, Category> vodCategoryMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, Category> seriesCategoryMap = new LinkedHashMap<>();
    public final ArrayList<Channel> liveStreams = new ArrayList<>();
    public final ArrayList<VodItem> vodStreams = new ArrayList<>();
    public final ArrayList<VodItem> seriesStreams = new ArrayList<>();
    public final HashMap<String, List<Episode>> episodes = new HashMap<>();
    public String epgUrl = "";
}
