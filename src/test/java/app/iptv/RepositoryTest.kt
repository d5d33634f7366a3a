/*
 * Tests ContentRepository, its XtreamClient and M3uParser against a StandInServer over real HTTP,
 * checking parsed results and using the server's request log to prove what is cached.
 * ContentRepository holds state in a shared object, so setUp clears its playlist, client, loaded
 * lists and account cache before each test. Loaded lists stay until reset(), guide entries stay
 * for a time, and account checks of other playlists are cached. Favourites, locks and recents are
 * stored through Prefs and are checked per playlist id and stream type.
 */
package app.iptv

import app.update.Prefs
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** ContentRepository and XtreamClient against the stand-in server: playlists, lists, guides, details, account. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private lateinit var server: StandInServer
    private lateinit var base: String

    /**
     * Each test starts its own server, and the repository is emptied first; otherwise a list left
     * over from an earlier test would be answered from memory and the request counts below would
     * come out wrong.
     */
    @Before fun setUp() {
        server = StandInServer.start()
        base = server.baseUrl()
        ContentRepository.playlist = null
        ContentRepository.client = null
        ContentRepository.reset()
        ContentRepository.accountCache.clear()
    }

    /**
     * Stops the server that setUp started for this test.
     */
    @After fun tearDown() = server.stop()

    /**
     * The id defaults to "1", which matters where Prefs keys carry the playlist id, as
     * "lock_1_live" does in favouritesAndLocksPerPlaylistAndType.
     */
    private fun playlist(type: String, url: String, user: String = "", pass: String = "", epgUrl: String = "", id: String = "1") =
        Playlist(id, "Test", type, url, user, pass, epgUrl, "", "")

    /**
     * An Xtream playlist at the server with its own user and, unless the test passes another one
     * such as "zle", its accepted password.
     */
    private fun xtream(pass: String = StandInServer.PASS) = playlist("xtream", base, StandInServer.USER, pass)

    /**
     * Counts logged requests that end with the tail, so a query part such as "stream_id=101" is
     * matched only where it is the last part of the request.
     */
    private fun count(tail: String) = server.requests().count { it.endsWith(tail) }

    /**
     * The first load of each kind hits the server. Further loads come from memory until reset().
     * Channel and film URLs are built as base/live|movie/user/pass/id with .ts or .mp4.
     */
    @Test fun xtreamPlaylistLoadsLiveVodAndSeriesOnceUntilReset() = runBlocking {
        ContentRepository.setPlaylist(xtream())
        val live = ContentRepository.loadLiveCategories()
        assertEquals("$base/live/demo/tajne123/101.ts", live[0].streamUrl)
        assertEquals(listOf("Informacje", "Sport", "Rozrywka", "XXX Dorośli"), ContentRepository.liveCategories.map { it.name })
        assertEquals("$base/movie/demo/tajne123/1001.mp4", ContentRepository.loadVodCategories()[0].url)
        assertEquals(listOf("Filmy akcji", "Komedie", "Dokumentalne"), ContentRepository.vodCategories.map { it.name })
        assertEquals(listOf("Dom nad Rzeką", "Cienie Miasta"), ContentRepository.loadSeriesCategories().map { it.name })
        assertEquals(listOf("Seriale obyczajowe", "Seriale kryminalne"), ContentRepository.seriesCategories.map { it.name })
        ContentRepository.loadLiveCategories(); ContentRepository.loadVodCategories(); ContentRepository.loadSeriesCategories()
        // Each of the three actions was requested exactly once, although every loader ran twice.
        assertEquals(listOf(1, 1, 1), listOf("get_live_streams", "get_vod_streams", "get_series").map { count("action=$it") })
        ContentRepository.reset()
        ContentRepository.loadLiveCategories()
        assertEquals(2, count("action=get_live_streams"))
    }

    /**
     * An m3u playlist gets no Xtream client. The catalog comes from one file that HttpSource
     * stores in its cache directory, with auto_refresh stored as 1 before the playlist is set.
     */
    @Test fun m3uPlaylistFillsCatalogThroughFileCache() = runBlocking {
        Prefs.sp.edit().putInt("auto_refresh", 1).commit()
        ContentRepository.setPlaylist(playlist("m3u", "$base/playlist.m3u"))
        assertNull(ContentRepository.client)
        val live = ContentRepository.loadLiveCategories()
        assertEquals(listOf("Polska Info HD", "polskainfo.pl", true, 3), live[0].let { listOf(it.name, it.tvgId, it.hasArchive, it.archiveDays) })
        assertEquals(listOf("Informacje", "Sport", "Rozrywka", "XXX Dorośli"), ContentRepository.liveCategories.map { it.name })
        assertEquals(4, ContentRepository.loadVodCategories().size)
        val series = ContentRepository.loadSeriesCategories()
        assertEquals(listOf("Dom nad Rzeką", "Cienie Miasta"), series.map { it.name })
        val seasons = ContentRepository.loadSeriesInfo(series[0]).seasons
        // Episodes are grouped by season number: season 1 holds episodes 1, 2 and 3, and season 2
        // holds 1 and 2.
        assertEquals(mapOf(1 to listOf(1, 2, 3), 2 to listOf(1, 2)), seasons.mapValues { e -> e.value.map { it.episode } })
        ContentRepository.reset()
        ContentRepository.loadLiveCategories()
        // After reset() the lists are built again, yet the playlist was still downloaded only once
        // and one file sits in the cache, so the reload read that file.
        assertEquals(1, count("/playlist.m3u"))
        assertEquals(1, HttpSource.cacheDir.listFiles()!!.size)
        // the header's url-tvg is where the guide comes from
        assertTrue(ContentRepository.fetchEpg(live[0]).any { it.title == "Serwis informacyjny" })
        assertEquals(1, server.requests().count { it.startsWith("GET /xmltv.php") })
    }

    /**
     * A get.php URL with username and password makes the repository derive a client from the URL's
     * base and credentials. With output=m3u8 in that URL, the test expects channel URLs ending in
     * .m3u8.
     */
    @Test fun m3uUrlWithXtreamCredentialsBuildsClient() = runBlocking {
        ContentRepository.setPlaylist(playlist("m3u", "$base/get.php?username=demo&password=tajne123&type=m3u_plus&output=m3u8"))
        val client = ContentRepository.client!!
        assertEquals(listOf(base, "demo", "tajne123"), listOf(client.baseUrl, client.username, client.password))
        assertEquals("$base/live/demo/tajne123/101.m3u8", ContentRepository.loadLiveCategories()[0].streamUrl)
    }

    /**
     * The short EPG for stream 101 is fetched once and the second call is answered from epgCache.
     * The pair's first value is the time of storing. Moving it back 15 × 60,000 ms = 900,000 ms
     * makes the entry fifteen minutes old, and the next call fetches again.
     */
    @Test fun guideFromShortEpgElseXmltvKeptFifteenMinutes() = runBlocking {
        ContentRepository.setPlaylist(xtream())
        val ch = ContentRepository.loadLiveCategories()[0]
        assertTrue(ContentRepository.fetchEpg(ch).any { it.title == "Serwis informacyjny" })
        ContentRepository.fetchEpg(ch)
        assertEquals(1, count("stream_id=101"))
        val stored = ContentRepository.epgCache[ch.id]!!
        ContentRepository.epgCache[ch.id] = stored.copy(first = stored.first - 15 * 60_000)
        ContentRepository.fetchEpg(ch)
        assertEquals(2, count("stream_id=101"))
        // no short EPG for this id: the server's xmltv.php with the client's (url) credentials
        ContentRepository.setPlaylist(playlist("m3u", "$base/get.php?username=demo&password=tajne123", id = "2"))
        ContentRepository.loadLiveCategories()
        // A channel id the server has no short EPG for, whose tvg id "arenasport.pl" is expected
        // to match a channel in the XMLTV guide.
        val unknown = Channel("999", 1, "X", "", "1", "$base/live/demo/tajne123/999.ts", "arenasport.pl", false, 0)
        assertTrue(ContentRepository.fetchEpg(unknown).any { it.title == "Studio sportowe" })
        assertEquals(1, count("/xmltv.php?username=demo&password=tajne123"))
        // the playlist's own epg_url comes first, gunzipped for .gz
        ContentRepository.setPlaylist(playlist("m3u", "$base/playlist.m3u", epgUrl = "$base/xmltv.xml.gz", id = "3"))
        assertTrue(ContentRepository.fetchEpg(ContentRepository.loadLiveCategories()[2]).any { it.title == "Studio sportowe" })
        // xmltv.php still shows one request, the one from before, so the guide came only from the
        // playlist's own .gz address.
        assertEquals(listOf(1, 1), listOf(count("/xmltv.xml.gz"), count("/xmltv.php?username=demo&password=tajne123")))
    }

    /**
     * Film details return the director, trailer and a backdrop made absolute on the server base.
     * Series details return episode ids per season and play URLs of the form
     * base/series/user/pass/episodeId.mp4.
     */
    @Test fun vodAndSeriesDetails() = runBlocking {
        ContentRepository.setPlaylist(xtream())
        val film = ContentRepository.loadVodInfo(VodItem("1001", "Ostatni Rejs", "", "10", "", "", "", "", 0L, 0))
        assertEquals(listOf("Anna Wiśniewska", "Xq3rT9pLm2A", "$base/img/ostatni-rejs-tlo.png"), listOf(film.director, film.trailer, film.backdrop))
        val seasons = ContentRepository.loadSeriesInfo(VodItem("501", "Dom nad Rzeką", "", "20", "", "", "", "", 0L, 0)).seasons
        assertEquals(mapOf(1 to listOf("50101", "50102", "50103"), 2 to listOf("50201", "50202")), seasons.mapValues { e -> e.value.map { it.id } })
        assertEquals("$base/series/demo/tajne123/50101.mp4", seasons[1]!![0].url)
    }

    /**
     * Account values arrive as strings. 29 × 86,400,000 ms means the expiry is more than 29 days
     * away. The check of another playlist (id "9") runs twice, and the credentials appear in two
     * requests in all: one for the current playlist and one for the first cached check. So the
     * second check came from accountCache.
     */
    @Test fun accountOfCurrentPlaylistAndCachedCheckOfAnother() = runBlocking {
        ContentRepository.setPlaylist(xtream())
        val account = ContentRepository.fetchAccountInfo()!!
        assertEquals(listOf("Active", "2", "0"), listOf(account.status, account.maxConnections, account.activeConnections))
        assertTrue(account.expDate > System.currentTimeMillis() + 29L * 86_400_000)
        val other = playlist("m3u", "$base/get.php?username=demo&password=tajne123", id = "9")
        assertEquals("Active", ContentRepository.fetchCachedInfo(other)!!.status)
        ContentRepository.fetchCachedInfo(other)
        assertEquals(2, count("password=tajne123"))
    }

    /**
     * A refused password yields null from both account calls rather than an exception.
     */
    @Test fun wrongCredentialsGiveNoAccount() = runBlocking {
        ContentRepository.setPlaylist(xtream(pass = "zle"))
        assertNull(ContentRepository.fetchAccountInfo())
        assertNull(ContentRepository.fetchCachedInfo(xtream(pass = "zle")))
    }

    /**
     * The URL takes the first archived programme's start, formatted as yyyy-MM-dd:HH-mm in the
     * default time zone, between a fixed 60 segment and the stream id. Reading one byte shows the
     * server answers that URL.
     */
    @Test fun timeshiftUrlOfPastProgrammePlays() = runBlocking {
        ContentRepository.setPlaylist(xtream())
        val ch = ContentRepository.loadLiveCategories()[0]
        val past = ContentRepository.fetchEpg(ch).first { it.hasArchive }
        val url = ContentRepository.client!!.buildTimeshiftUrl(ch, past)
        assertEquals("$base/timeshift/demo/tajne123/60/${SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(past.start)}/101.ts", url)
        HttpSource.openUrl(url).use { assertTrue(it.read() >= 0) }
    }

    /**
     * toggleFavorite returns true when it adds. Favourites and locks are kept per stream type and
     * per playlist id, so the same server under playlist "2" has neither the favourite nor the
     * lock stored for playlist "1".
     */
    @Test fun favouritesAndLocksPerPlaylistAndType() {
        ContentRepository.setPlaylist(xtream())
        assertTrue(ContentRepository.toggleFavorite(StreamType.LIVE, "101"))
        assertTrue(ContentRepository.isFavorite(StreamType.LIVE, "101"))
        assertFalse(ContentRepository.isFavorite(StreamType.VOD, "101"))
        Prefs.sp.edit().putStringSet("lock_1_live", setOf("2")).commit()
        assertTrue(ContentRepository.isLocked(StreamType.LIVE, Category("2", "Sport", 0)))
        assertFalse(ContentRepository.isLocked(StreamType.VOD, Category("2", "Sport", 0)))
        ContentRepository.setPlaylist(xtream().let { Playlist("2", it.name, it.type, it.url, it.username, it.password, "", "", "") })
        assertFalse(ContentRepository.isFavorite(StreamType.LIVE, "101"))
        assertFalse(ContentRepository.isLocked(StreamType.LIVE, Category("2", "Sport", 0)))
    }

    /**
     * Adding v0 through v40 gives 41 entries, and the cap of 40 drops v0. Adding v5 again moves it
     * to the front without a duplicate: v5, v40, v39 … v1, still 40 entries.
     */
    @Test fun recentsKeepFortyNewestFirst() {
        repeat(41) { ContentRepository.addRecent(StreamType.VOD, "v$it") }
        ContentRepository.addRecent(StreamType.VOD, "v5")
        val recent = ContentRepository.getRecent(StreamType.VOD)
        assertEquals(listOf(40, "v5", "v40"), listOf(recent.size, recent[0], recent[1]))
        assertFalse("v0" in recent)
    }

    /**
     * With auto_lock_adult at its default, categories named like "XXX Dorośli" or "Kino 18+" are
     * locked without any stored lock set, for live and VOD alike. Turning the preference off
     * unlocks them.
     */
    @Test fun adultCategoriesLockWhileAutoLockIsOn() {
        val adult = Category("4", "XXX Dorośli", 0)
        assertTrue(ContentRepository.isLocked(StreamType.LIVE, adult))
        assertTrue(ContentRepository.isLocked(StreamType.VOD, Category("9", "Kino 18+", 0)))
        assertFalse(ContentRepository.isLocked(StreamType.LIVE, Category("1", "Informacje", 0)))
        Prefs.sp.edit().putBoolean("auto_lock_adult", false).commit()
        assertFalse(ContentRepository.isLocked(StreamType.LIVE, adult))
    }

    /**
     * The header's comma list gives its first guide URL. An entry with no group goes to "Inne",
     * and a bare URL with no #EXTINF becomes a live channel named after its last path segment. The
     * upper-case .MKV link with a query string lands in films. "S02E05" in a name yields series
     * "Serial" at season 2, episode 5. A /series/ link with no number is counted as season 1,
     * episode 1. Episodes are keyed "group|series name".
     */
    @Test fun m3uEntriesAreClassifiedByUrlAndName() {
        val text = """
            #EXTM3U x-tvg-url="http://g/a.xml,http://g/b.xml"
            #EXTINF:-1 tvg-id="k1" group-title="Info",Kanał 1
            http://h/live/1.ts
            #EXTINF:-1 group-title="Filmy",Film
            http://h/f/film.MKV?x=1
            #EXTINF:-1,Serial S02E05
            http://h/f/serial.mp4
            #EXTINF:-1 group-title="Seriale",Odcinek bez numeru
            http://h/series/u/p/77.mp4
            http://h/bez-opisu.ts
        """.trimIndent()
        val catalog = M3uParser.parse(ByteArrayInputStream(text.toByteArray()))
        assertEquals("http://g/a.xml", catalog.epgUrl)
        assertEquals(listOf("Kanał 1", "bez-opisu.ts"), catalog.liveStreams.map { it.name })
        assertEquals(listOf("k1", "Info", "Inne"), listOf(catalog.liveStreams[0].tvgId, catalog.liveStreams[0].categoryId, catalog.liveStreams[1].categoryId))
        assertEquals(listOf("Film"), catalog.vodStreams.map { it.name })
        assertEquals(listOf("Serial", "Odcinek bez numeru"), catalog.seriesStreams.map { it.name })
        val ep = catalog.episodes["Inne|Serial"]!![0]
        assertEquals(listOf(2, 5), listOf(ep.season, ep.episode))
        assertEquals(listOf(1 to 1), catalog.episodes["Seriale|Odcinek bez numeru"]!!.map { it.season to it.episode })
    }
}
