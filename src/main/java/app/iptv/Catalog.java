/*
 * Mutable in-memory store: insertion-ordered maps of channels, VOD items and series by id, lists
 * of categories, episodes and favorites, a guide map by channel, and the current search text.
 */
package app.iptv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class Catalog {
    public final LinkedHashMap channelsById = new LinkedHashMap();
    public final LinkedHashMap vodById = new LinkedHashMap();
    public final LinkedHashMap seriesById = new LinkedHashMap();
    public final ArrayList categories = new ArrayList();
    public final ArrayList episodes = new ArrayList();
    public final ArrayList favorites = new ArrayList();
    public final HashMap epgByChannel = new HashMap();
    public String searchQuery = "";
}
