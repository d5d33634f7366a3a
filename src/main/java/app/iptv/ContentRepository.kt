/*
 * Holds the state of the active playlist for the whole process. It serves live, series and VOD
 * lists, program guides and account details to callers, either from a server client or from a
 * locally loaded catalog. setPlaylist must run first: it stores the playlist, clears every loaded
 * list and guide through reset, and builds the client, or leaves the client null when no
 * credentials can be read from the url. The three category loaders share one mutex and each has
 * its own loaded flag, so every list is fetched at most once until the next reset. Favorites,
 * recents and category locks are kept in Prefs under keys built from the stream type and the
 * playlist id.
 */
package app.iptv

import android.net.Uri
import app.update.Prefs
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ContentRepository {
    /**
     * Serializes the three category loaders, so only one of them checks and fills its loaded flag
     * and lists at a time.
     */
    val loadMutex = Mutex()
    @JvmField var playlist: Playlist? = null
    @JvmField var liveCategories: List<Category> = emptyList()
    var liveLoaded = false
    @JvmField var liveStreams: List<Channel> = emptyList()
    @JvmField var seriesCategories: List<Category> = emptyList()
    var seriesLoaded = false
    @JvmField var seriesStreams: List<VodItem> = emptyList()
    @JvmField var vodCategories: List<Category> = emptyList()
    var vodLoaded = false
    @JvmField var vodStreams: List<VodItem> = emptyList()
    @JvmField var deviceInfo: DeviceInfo? = null
    var catalog: Catalog? = null

    /** Xtream playlist (not an M3U, even one whose url carries Xtream credentials). */
    @JvmStatic val isXtream: Boolean get() = playlist?.type == "xtream"

    /**
     * Maps a channel id to the time in milliseconds its guide entries were stored, paired with
     * those entries. It is read by fetchEpg and emptied by reset.
     */
    val epgCache = HashMap<String, Pair<Long, List<EpgEvent>>>()
    /**
     * Maps a playlist id to the login time in milliseconds and the account result, which is null
     * when login failed. reset leaves this map untouched, so entries survive playlist switches.
     */
    val accountCache = HashMap<String, Pair<Long, Account?>>()

    /**
     * Null when no playlist is set, when credentials could not be parsed, or after requestWith
     * dropped it following a failed request. In those cases the loaders use the local catalog.
     */
    @JvmField var client: XtreamClient? = null

    /**
     * Keeps at most 40 ids per playlist and stream type, under a key such as recent_7_<type value>
     * for playlist id 7.
     */
    @JvmStatic fun addRecent(streamType: StreamType, streamId: String) {
        val playlistId = getPlaylistId()
        val maxSize = 40
        val key = "recent_${playlistId}_${streamType.value}"
        Prefs.pushRecent(maxSize, key, streamId)
    }


    @JvmStatic fun getCategories(streamType: StreamType): List<*> {
        return when (streamType) {
            StreamType.LIVE -> liveCategories
            StreamType.VOD -> vodCategories
            StreamType.SERIES -> seriesCategories
        }
    }

    @JvmStatic fun getFavorites(streamType: StreamType): HashSet<String> {
        val playlistId = getPlaylistId()
        val key = "fav_${playlistId}_${streamType.value}"
        return Prefs.getStringSet(key)
    }

    /**
     * Falls back to "0" while no playlist is set, so favorites, recents and locks made in that
     * state all share the keys of that id.
     */
    @JvmStatic fun getPlaylistId(): String {
        return playlist?.id ?: "0"
    }

    @JvmStatic fun isFavorite(streamType: StreamType, streamId: String): Boolean {
        return getFavorites(streamType).contains(streamId)
    }

    /**
     * An explicitly locked category id wins. Otherwise, with auto-lock on, the name is checked
     * against adultPattern, and a match anywhere in the name locks the category.
     */
    @JvmStatic fun isLocked(streamType: StreamType, category: Category): Boolean {
        val playlistId = getPlaylistId()
        val key = "lock_${playlistId}_${streamType.value}"
        val locked = Prefs.getStringSet(key)
        if (locked.contains(category.id)) {
            return true
        }
        val autoLock = Prefs.isAutoLockAdult()
        if (autoLock) {
            return adultPattern.containsMatchIn(category.name)
        }
        return false
    }

    @JvmStatic fun getRecent(type: StreamType): ArrayList<String> {
        val playlistId = getPlaylistId()
        val key = "recent_${playlistId}_${type.value}"
        return Prefs.getRecentList(key)
    }

    /**
     * Clears the catalog, the downloaded guide map, the per-channel guide cache, and all three
     * lists with their loaded flags, so the next load call fetches again. The client, the playlist
     * and accountCache are kept.
     */
    @JvmStatic fun reset() {
        catalog = null
        xmltvGuide = null
        epgCache.clear()
        liveLoaded = false
        liveCategories = emptyList()
        liveStreams = emptyList()
        vodLoaded = false
        vodCategories = emptyList()
        vodStreams = emptyList()
        seriesLoaded = false
        seriesCategories = emptyList()
        seriesStreams = emptyList()
    }

    /**
     * Guide entries by guide id, taken from the one downloaded guide. Once this is set,
     * fetchEpgSources answers from it alone and downloads nothing until reset.
     */
    var xmltvGuide: Map<String, List<EpgEvent>>? = null

    /**
     * Selecting the same playlist again returns before anything is cleared, so loaded lists are
     * kept. A different playlist has its id stored in prefs, then the state is reset and a fresh
     * client is built.
     */
    @JvmStatic fun setPlaylist(playlist: Playlist) {
        val url = playlist.url
        if (playlist == this.playlist) return
        this.playlist = playlist
        Prefs.sp.edit().putString("playlist_id", playlist.id).apply()
        reset()
        client = if (playlist.type == "xtream") {
            XtreamClient(url, playlist.username, playlist.password, null)
        } else {
            // For other types the url itself must carry the credentials. When parseCredentials
            // yields null, the client stays null.
            parseCredentials(url)?.let { creds ->
                val server = creds.first
                val username = creds.second
                val password = creds.third
                val format = outputFormatOf(url)
                XtreamClient(server, username, password, format)
            }
        }
    }

    @JvmStatic fun toggleFavorite(type: StreamType, streamId: String): Boolean {
        val playlistId = getPlaylistId()
        val key = "fav_${playlistId}_${type.value}"
        return Prefs.toggleStringSetItem(key, streamId)
    }

    /**
     * Any failure of login, not only a missing client, yields null.
     */
    suspend fun fetchAccountInfo(): Account? {
        val client = client ?: return null
        return runCatching { client.login() }.getOrNull()
    }


    /**
     * Builds its own client and leaves the active one untouched, so accounts of playlists that are
     * not selected can be checked. A result stored at minute 0 is returned until minute 10. A
     * failed login is stored as null and is reused for that same time.
     */
    suspend fun fetchCachedInfo(playlist: Playlist): Account? {
        val playlistId = playlist.id
        val url = playlist.url
        val cached = accountCache[playlistId]
        if (cached != null) {
            val timestamp = cached.first
            val info = cached.second
            val difference = System.currentTimeMillis() - timestamp
            if (difference < 10 * 60_000) {
                return info
            }
        }
        val client = if (playlist.type == "xtream") {
            XtreamClient(url, playlist.username, playlist.password, null)
        } else {
            parseCredentials(url)?.let { creds ->
                XtreamClient(
                    creds.first,
                    creds.second,
                    creds.third,
                    outputFormatOf(url)
                )
            }
        } ?: return null
        val info = runCatching { client.login() }.getOrNull()
        accountCache[playlistId] = System.currentTimeMillis().to(info)
        return info
    }

    /**
     * Only a successful load is stored. downloadCatalog runs on the IO dispatcher.
     */
    suspend fun loadCatalog(): Catalog {
        val cached = catalog
        if (cached != null) return cached
        val loaded = withContext(Dispatchers.IO) {
            downloadCatalog()
        }
        catalog = loaded
        return loaded
    }

    /**
     * Entries are reused for 15 minutes: stored at minute 0, returned at minute 14, refetched at
     * minute 15. A server failure, a missing client or an empty answer falls through to
     * fetchEpgSources, and that result is cached too, even when empty.
     */
    suspend fun fetchEpg(channel: Channel): List<EpgEvent> {
        val cached = epgCache[channel.id]
        if (cached != null) {
            val timestamp = cached.first
            val events = cached.second
            val diff = System.currentTimeMillis() - timestamp
            if (diff < 15 * 60_000) {
                return events
            }
        }
        val client = client
        val fromServer = runCatching {
            client?.getShortEpg(channel.id)
        }.getOrNull()
        val result = if (fromServer.isNullOrEmpty()) fetchEpgSources(channel) else fromServer
        epgCache[channel.id] = System.currentTimeMillis().to(result)
        return result
    }

    suspend fun loadLiveCategories(): List<Channel> {
        loadMutex.withLock {
            // The flag is set only after loading returns, so a thrown error leaves it false and
            // the next call tries again.
            if (!liveLoaded) {
                val client = client
                if (client != null) {
                    requestWith(client = client, fromServer = { loadCategories(type = 0) }, fromCatalog = { loadFromCatalog(type = 0) })
                } else {
                    // Without a server the lists come from the local catalog
                    val catalog = loadCatalog()
                    liveCategories = catalog.liveCategoryMap.values.toList()
                    liveStreams = catalog.liveStreams
                }
                liveLoaded = true
            }
            return liveStreams
        }
    }

    suspend fun loadSeriesCategories(): List<VodItem> {
        loadMutex.withLock {
            if (!seriesLoaded) {
                val client = client
                if (client != null) {
                    requestWith(
                        client = client,
                        fromServer = { loadCategories(type = 1) },
                        fromCatalog = { loadFromCatalog(type = 1) })
                } else {
                    val catalog = loadCatalog()
                    seriesCategories = catalog.seriesCategoryMap.values.toList()
                    seriesStreams = catalog.seriesStreams
                }
                seriesLoaded = true
            }
            return seriesStreams
        }
    }

    suspend fun loadVodCategories(): List<VodItem> {
        loadMutex.withLock {
            if (!vodLoaded) {
                val client = client
                if (client != null) {
                    requestWith(client = client, fromServer = { loadCategories(type = 2) }, fromCatalog = { loadFromCatalog(type = 2) })
                } else {
                    val catalog = loadCatalog()
                    vodCategories = catalog.vodCategoryMap.values.toList()
                    vodStreams = catalog.vodStreams
                }
                vodLoaded = true
            }
            return vodStreams
        }
    }

    /**
     * With a client, the server answer is returned and its errors reach the caller. Without one,
     * catalog entries under the item id are grouped by season in ascending order, and each season
     * is sorted by number. For example, (s2 e1), (s1 e3), (s1 e1) give {1: [e1, e3], 2: [e1]}.
     */
    suspend fun loadSeriesInfo(item: VodItem): VodInfo {
        val client = client
        if (client != null) {
            return client.getSeriesInfo(item.id)
        }
        val catalog = loadCatalog()
        val episodes = catalog.episodes[item.id] ?: emptyList()
        val plot = item.plot
        val episodesMap = episodes.groupBy { episode -> episode.season }
            .toSortedMap()
            .mapValues { entry -> entry.value.sortedBy { episode -> episode.episode } }
        return VodInfo(plot, null, null, null, null, null, null, null, null, episodesMap, 0x1FE)
    }

    /**
     * Falls back to a VodInfo holding only the item's plot when there is no client or the request
     * fails.
     */
    suspend fun loadVodInfo(vodItem: VodItem): VodInfo {
        val client = client ?: return VodInfo(vodItem.plot, null, null, null, null, null, null, null, null, null, 0x3FE)
        val result = runCatching { client.getVodInfo(vodItem.id) }.getOrNull()
        return result ?: VodInfo(vodItem.plot, null, null, null, null, null, null, null, null, null, 0x3FE)
    }

    suspend fun fetchEpgSources(channel: Channel): List<EpgEvent> {
        // Channels without a guide id never trigger a download.
        if (channel.tvgId.isBlank()) return emptyList()
        xmltvGuide?.let { it: Map<String, List<EpgEvent>> ->
            return it[channel.tvgId] ?: emptyList()
        }
        // Source order: playlist EPG url, catalog EPG url, then the server's xmltv endpoint
        var source = playlist?.epgUrl?.takeIf { url -> url.isNotBlank() }
        if (source.isNullOrBlank()) source = catalog?.epgUrl?.takeIf { url -> url.isNotBlank() }
        if (source.isNullOrBlank()) {
            source = client?.let { "${it.baseUrl}/xmltv.php?username=${it.username}&password=${it.password}" }
        }

        val epgUrl = source ?: return emptyList()

        // Only guide ids of channels in the loaded live list are passed to downloadXmltv, so with
        // no live list loaded this set is empty.
        val epgIds = liveStreams.mapNotNull { liveChannel -> liveChannel.tvgId.takeIf { id -> id.isNotBlank() } }.toSet()

        val epgMap = withContext(Dispatchers.IO) {
            downloadXmltv(epgUrl, epgIds)
        }
        xmltvGuide = epgMap

        return epgMap[channel.tvgId] ?: emptyList()
    }

    /** Downloads the playlist file through HttpSource's file cache and parses it as M3U. */
    private fun downloadCatalog(): Catalog = M3uParser.parse(HttpSource.openCached(playlist!!.url))

    /** The XMLTV guide at url for the given guide ids (UpdateDownloader kind 0); a failure gives an empty map. */
    @Suppress("UNCHECKED_CAST")
    private fun downloadXmltv(url: String, channelIds: Set<String>): Map<String, List<EpgEvent>> =
        UpdateDownloader(url, channelIds, null).invoke(null, null) as Map<String, List<EpgEvent>>

    /** Xtream credentials carried by an M3U url (.../get.php?username=..&password=..): server, user, password. */
    private fun parseCredentials(url: String): Triple<String, String, String>? {
        val uri = Uri.parse(url)
        val user = uri.getQueryParameter("username")?.takeIf { it.isNotBlank() } ?: return null
        val pass = uri.getQueryParameter("password")?.takeIf { it.isNotBlank() } ?: return null
        return Triple(url.substringBefore('?'), user, pass)
    }

    /** The stream format an M3U url asks for (output=ts / m3u8), or null. */
    private fun outputFormatOf(url: String): String? = Uri.parse(url).getQueryParameter("output")?.takeIf { it.isNotBlank() }

    /** Fallback without a server: one type's lists from the local catalog (0 = live, 1 = series, 2 = VOD). */
    private suspend fun loadFromCatalog(type: Int) = when (type) {
        0 -> PortalCacheLoader.loadLiveCategories()
        1 -> PortalCacheLoader.loadSeriesCategories()
        else -> PortalCacheLoader.loadVodCategories()
    }

    // Non-xtream playlists fall back to fromCatalog when the server request fails
    private suspend fun <T> requestWith(client: XtreamClient, fromServer: suspend XtreamClient.() -> T, fromCatalog: suspend () -> T): T {
        // For non-xtream playlists, a failed fromServer sets the client to null, so this loader and
        // later ones use the local catalog. Cancellation is rethrown, so a cancelled coroutine is
        // not treated as a server failure. For xtream playlists, errors from fromServer propagate
        // unchanged.
        if (!isXtream) {
            try {
                return fromServer.invoke(client)
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                this.client = null
                return fromCatalog.invoke()
            }
        } else {
            return fromServer(client)
        }
    }

    /**
     * The (?i) flag makes every alternative case-insensitive. The + is escaped, so 18+ and +18
     * match literally.
     */
    private val adultPattern = "(?i)(xxx|adult|\\+18|18\\+|porn|doro\u015bli|erotic)".toRegex()
}
