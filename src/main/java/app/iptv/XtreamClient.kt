/*
 * Wraps an Xtream Code server's player_api.php endpoint: it normalises the server address once and
 * then builds every request and stream URL from that base plus the credentials. Account checks,
 * category lists, live channels, short EPG, VOD details and series details are each one fetch
 * followed by JSON parsing into the app's model objects. Category and channel lists go through a
 * shared fetch that returns an empty list for any non-array reply. Timeshift URLs are built
 * locally from a channel and an EPG event, with no request to the server.
 */
package app.iptv

import app.update.Prefs
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Klient API Xtream Code.
 */
class XtreamClient(server: String, username: String, password: String, private val outputFormat: String?) {
    /**
     * Holds the scheme plus host, with no trailing slash and no endpoint file name, so every URL
     * below can append "/segment" to it directly.
     */
    @JvmField val baseUrl: String
    @JvmField val username: String = username
    @JvmField val password: String = password

    init {
        var base = server.trim().trim('/')
        // A value without a scheme gets plain http.
        if (!base.startsWith("http")) base = "http://$base"
        // zdejmij śmieci typu .../player_api.php jeśli ktoś wkleił
        base = base.removeSuffix("/player_api.php").removeSuffix("/get.php").trim('/')
        baseUrl = base
    }

    /**
     * The result always carries username and password. The action parameter is left out when
     * empty, which is how login() reaches the account endpoint. The extra value must already start
     * with "&".
     */
    fun buildUrl(action: String, extra: String): String {
        val u = URLEncoder.encode(username, "UTF-8")
        val p = URLEncoder.encode(password, "UTF-8")
        val act = if (action.isNotEmpty()) "&action=$action" else ""
        return "$baseUrl/player_api.php?username=$u&password=$p$act$extra"
    }

    /**
     * With an empty extra the fetch runs on Dispatchers.IO; otherwise it runs in the caller's
     * context.
     */
    private suspend fun fetchJsonArray(action: String, extra: String): JSONArray {
        val url = buildUrl(action, extra)
        val text = if (extra.isEmpty()) {
            withContext(Dispatchers.IO) { HttpText.fetchText(url) }
        } else {
            HttpText.fetchText(url)
        }
        val trimmed = text.trim()
        // An error object, an empty body or any other non-array reply becomes an empty array. The
        // list getters therefore return an empty list instead of throwing.
        return if (trimmed.startsWith("[")) JSONArray(trimmed) else JSONArray()
    }

    /** Weryfikacja konta — endpoint bez action. Rzuca wyjątek przy złym loginie/haśle. */
    suspend fun login(): Account {
        // JSONObject throws if the reply is not a JSON object, so an HTML error page also fails
        // the login.
        val text = HttpText.fetchText(buildUrl("", ""))
        val root = JSONObject(text)
        val user = root.optJSONObject("user_info") ?: throw IllegalStateException("Błędny login Xtream")
        // "auth" defaults to 1, so only an explicit 0 counts as a rejected login. A reply without
        // the field passes.
        if (user.optInt("auth", 1) == 0) throw IllegalStateException("Nieprawidłowy login lub hasło Xtream")
        // exp_date is in seconds and is converted to milliseconds, for example "1700000000"
        // becomes 1700000000000. A missing or non-numeric value gives 0.
        return Account(
            user.optString("status"),
            user.optString("exp_date").toLongOrNull()?.times(1000) ?: 0L,
            user.optString("max_connections"),
            user.optString("active_cons")
        )
    }

    suspend fun getLiveCategories(): List<Category> = parseCategories(fetchJsonArray("get_live_categories", ""))
    suspend fun getVodCategories(): List<Category> = parseCategories(fetchJsonArray("get_vod_categories", ""))
    suspend fun getSeriesCategories(): List<Category> = parseCategories(fetchJsonArray("get_series_categories", ""))

    /**
     * Each array element must be an object, because getJSONObject throws otherwise. A missing id
     * or name becomes an empty string.
     */
    private fun parseCategories(arr: JSONArray): List<Category> {
        val out = ArrayList<Category>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            out.add(Category(o.optString("category_id"), o.optString("category_name"), 0))
        }
        return out
    }

    suspend fun getLiveStreams(): List<Channel> {
        val arr = fetchJsonArray("get_live_streams", "")
        // An output format given to the constructor wins; when it is null, the extension comes
        // from Prefs.getLiveFormat().
        val ext = outputFormat ?: Prefs.getLiveFormat()
        val out = ArrayList<Channel>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            // The same id goes into the stream URL, so a channel without stream_id gets a URL
            // ending in ".ext".
            val id = o.optString("stream_id")
            out.add(
                Channel(
                    id,
                    o.optInt("num", i + 1),
                    o.optString("name").trim(),
                    o.optString("stream_icon"),
                    o.optString("category_id"),
                    "$baseUrl/live/$username/$password/$id.$ext",
                    o.optString("epg_channel_id"),
                    o.optInt("tv_archive", 0) == 1,
                    o.optInt("tv_archive_duration", 0)
                )
            )
        }
        return out
    }

    /**
     * Krótki EPG z get_simple_data_table, posortowany wg czasu startu.
     */
    suspend fun getShortEpg(streamId: String): List<EpgEvent> {
        // Unlike the list getters, this call returns an object, so it bypasses fetchJsonArray.
        val text = HttpText.fetchText(buildUrl("get_simple_data_table", "&stream_id=$streamId"))
        // A reply that is not a JSON object, or that has no epg_listings, yields an empty list
        // rather than an error.
        val root = runCatching { JSONObject(text) }.getOrNull() ?: return emptyList()
        val arr = root.optJSONArray("epg_listings") ?: return emptyList()
        return buildList {
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // Events without a numeric start or stop are skipped. The timestamps are in
                // seconds and are multiplied by 1000 below.
                val start = o.optString("start_timestamp").toLongOrNull() ?: continue
                val stop = o.optString("stop_timestamp").toLongOrNull() ?: continue
                add(
                    EpgEvent(
                        decodeText(o.optString("title")),
                        decodeText(o.optString("description")),
                        start * 1000,
                        stop * 1000,
                        o.optInt("has_archive", 0) == 1
                    )
                )
            }
        }.sortedBy { it.start }
    }

    /** Lista filmów (action get_vod_streams) przez pamięć plików HttpSource; rekordy mapuje UiCallback(0). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getVodStreams(): List<VodItem> = withContext(Dispatchers.IO) {
        UpdateDownloader(this@XtreamClient, "get_vod_streams", UiCallback(0, this@XtreamClient), null, 1).invoke(this, null) as List<VodItem>
    }

    /** Lista seriali (action get_series); rekordy mapuje ItemMapper(0). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getSeries(): List<VodItem> = withContext(Dispatchers.IO) {
        UpdateDownloader(this@XtreamClient, "get_series", ItemMapper(0), null, 1).invoke(this, null) as List<VodItem>
    }

    /** Kategorie i pozycje jednego typu do ContentRepository: 0 = live, 1 = seriale, 2 = VOD. */
    suspend fun loadCategories(type: Int) =
        CategoryLoader(if (type == 0) StreamType.LIVE else if (type == 1) StreamType.SERIES else StreamType.VOD).invoke(this)

    /** Xtream wysyła tytuł i opis EPG w Base64; tekst, który nie jest Base64, zostaje bez zmian. */
    fun decodeText(text: String): String =
        runCatching { String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), Charsets.UTF_8) }.getOrDefault(text)

    /** URL timeshiftu archiwalnego programu. */
    fun buildTimeshiftUrl(channel: Channel, event: EpgEvent): String {
        // The start time is printed as year-month-day, a colon, then hour-minute, in the device's
        // default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply { timeZone = TimeZone.getDefault() }
        // Converts the length from milliseconds to whole minutes. For example, 5,400,000 ms gives
        // 90. A 30-second event gives 0 and is raised to 1.
        var duration = (event.stop - event.start) / 60000
        if (duration < 1) duration = 1
        return "$baseUrl/timeshift/$username/$password/$duration/${sdf.format(event.start)}/${channel.id}.ts"
    }

    /**
     * Description, cast and release date each fall back to a second key when the first is blank.
     * Only the first backdrop_path entry is used.
     */
    suspend fun getVodInfo(vodId: String): VodInfo {
        val text = HttpText.fetchText(buildUrl("get_vod_info", "&vod_id=$vodId"))
        val info = JSONObject(text).optJSONObject("info") ?: JSONObject()
        return VodInfo(
            info.optString("plot").ifBlank { info.optString("description") },
            info.optString("cast").ifBlank { info.optString("actors") },
            info.optString("director"),
            info.optString("genre"),
            info.optString("releasedate").ifBlank { info.optString("release_date") },
            info.optString("duration"),
            info.optString("rating"),
            info.optJSONArray("backdrop_path")?.optString(0) ?: "",
            info.optString("youtube_trailer"),
            null, 512
        )
    }

    suspend fun getSeriesInfo(seriesId: String): VodInfo {
        val text = HttpText.fetchText(buildUrl("get_series_info", "&series_id=$seriesId"))
        val root = JSONObject(text)
        val info = root.optJSONObject("info") ?: JSONObject()
        // TreeMap keeps the seasons in ascending numeric order whatever order the JSON keys come
        // in.
        val seasons = TreeMap<Int, List<Episode>>()
        // Xtream zwraca "episodes" jako obiekt {"1":[...],"2":[...]}
        val eps = root.optJSONObject("episodes")
        if (eps != null) {
            val keys = eps.keys()
            while (keys.hasNext()) {
                val sKey = keys.next()
                val arr = eps.optJSONArray(sKey) ?: continue
                // A season key that is not a number is filed as season 0. Two such keys both map
                // to 0, and the later one replaces the earlier.
                val season = sKey.toIntOrNull() ?: 0
                val list = ArrayList<Episode>(arr.length())
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    val eid = o.optString("id")
                    // A blank container extension is treated like a missing one and falls back to
                    // mp4.
                    val ext = o.optString("container_extension", "mp4").ifBlank { "mp4" }
                    val einfo = o.optJSONObject("info")
                    list.add(
                        Episode(
                            eid,
                            o.optString("title"),
                            season,
                            o.optInt("episode_num", i + 1),
                            "$baseUrl/series/$username/$password/$eid.$ext",
                            einfo?.optString("movie_image") ?: "",
                            einfo?.optString("plot") ?: "",
                            einfo?.optString("duration") ?: ""
                        )
                    )
                }
                // Episodes are ordered by episode_num. When that field is missing, their position
                // plus one is used instead.
                seasons[season] = list.sortedBy { it.episode }
            }
        } else {
            // fallback: "episodes" jako tablica tablic
            val epsArr = root.optJSONArray("episodes")
            if (epsArr != null) {
                for (si in 0 until epsArr.length()) {
                    // Each inner array is one season. Elements that are not arrays are skipped.
                    val arr = epsArr.optJSONArray(si) ?: continue
                    val list = ArrayList<Episode>(arr.length())
                    for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        val eid = o.optString("id")
                        val ext = o.optString("container_extension", "mp4").ifBlank { "mp4" }
                        list.add(
                            Episode(
                                eid,
                                o.optString("title"),
                                o.optInt("season", si + 1),
                                o.optInt("episode_num", i + 1),
                                "$baseUrl/series/$username/$password/$eid.$ext",
                                "", 0x20
                            )
                        )
                    }
                    // The season key is taken from the first episode, which is the "season" field
                    // or, failing that, position plus one. Empty seasons are dropped, and a
                    // repeated key replaces the earlier list.
                    if (list.isNotEmpty()) seasons[list[0].season] = list
                }
            }
        }
        // Unlike getVodInfo, the info fields are read from a single key each, with no fallback
        // names.
        return VodInfo(
            info.optString("plot"),
            info.optString("cast"),
            info.optString("director"),
            info.optString("genre"),
            info.optString("releaseDate"),
            "",
            info.optString("rating"),
            info.optJSONArray("backdrop_path")?.optString(0) ?: "",
            info.optString("youtube_trailer"),
            seasons, 0
        )
    }
}
