/*
 * Tests SyncService's exchange with the device panel and UpdateDownloader, both against a
 * StandInServer started for each test. syncDevice posts a form to the panel_url preference and
 * turns the panel's refusal into an IllegalStateException, leaving the stored last_sync reply
 * untouched. parseResponse is tested on JSON strings; besides returning the device data, it fills
 * BrandUpdateManager.updateInfo. The download tests check where the APK lands, its size and the
 * progress callback.
 */
package app.iptv

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import app.update.BrandUpdateManager
import app.update.Prefs
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The device panel (SyncService) and the update download (UpdateDownloader) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SyncAndUpdateTest {
    private lateinit var server: StandInServer

    @Before fun setUp() { server = StandInServer.start() }

    @After fun tearDown() = server.stop()

    /**
     * last_sync is set first so that the test can show a refused sync does not overwrite it.
     */
    @Test fun syncDevicePostsToPanelAndItsRefusalReachesCaller() {
        Prefs.putString("panel_url", server.baseUrl())
        Prefs.putString("last_sync", "{\"ok\":true}")
        val context = RuntimeEnvironment.getApplication()
        val error = assertThrows(IllegalStateException::class.java) { runBlocking { SyncService.syncDevice(context) } }
        assertTrue(error.message!!.contains("nie jest aktywne"))
        assertEquals("{\"ok\":true}", Prefs.sp.getString("last_sync", null))
        val form = server.lastPanelForm()
        // The form carries the device id as "mac", a 48-character secret and the app version, and
        // the id has MAC form: six upper-case hex pairs joined by colons.
        assertEquals(listOf("sync", SyncService.deviceId(context), 48, "1.3.6"), listOf(form["action"], form["mac"], form["secret"]!!.length, form["app_version"]))
        assertTrue(form["mac"]!!.matches(Regex("([0-9A-F]{2}:){5}[0-9A-F]{2}")))
    }

    /**
     * Full expires_at values are parsed as yyyy-MM-dd HH:mm:ss in the default time zone. Playlist
     * URLs are trimmed. A playlist with no name or type gets "Playlista" and "m3u". The "update"
     * block ends up in BrandUpdateManager.updateInfo.
     */
    @Test fun parseResponseReadsDevicePlaylistsNoticesAndUpdatePolicy() {
        val info = SyncService.parseResponse("""{"ok":true,"message":"Witaj","remind_days":3,
            "update":{"version_code":140,"version_name":"1.4.0","notes":"Poprawki","force":true,"url":"http://h/app.apk"},
            "device":{"mac":"AA:BB:CC:DD:EE:FF","key":"K1","status":"trial","expires_at":"2030-01-02 03:04:05"},
            "playlists":[{"id":"7","name":"Moja","type":"xtream","url":" http://h ","username":"u","password":"p"},{"id":"8","url":"http://h/l.m3u","epg_url":"http://h/e.xml"}],
            "notices":[{"id":"n1","title":"Przerwa","body":"W nocy","created_at":"2024-01-01"}]}""")
        val full = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        assertEquals(listOf("K1", true, full.parse("2030-01-02 03:04:05")!!.time, "Witaj", 3), listOf(info.key, info.isActive, info.expiresAt, info.message, info.remindDays))
        assertEquals(listOf("Moja", "xtream", "http://h", "Playlista", "m3u", "http://h/e.xml"),
            info.playlists.let { listOf(it[0].name, it[0].type, it[0].url, it[1].name, it[1].type, it[1].epgUrl) })
        assertEquals("Przerwa", ((info.notices as List<*>)[0] as Notice).title)
        assertEquals(listOf(140, "1.4.0", true), BrandUpdateManager.updateInfo!!.let { listOf(it.code, it.name, it.force) })
        // A date-only expiry is parsed as that day's midnight, status "expired" makes the device
        // inactive, and a missing remind_days gives 7.
        val dateOnly = SyncService.parseResponse("""{"ok":true,"device":{"status":"expired","expires_at":"2030-01-02"}}""")
        assertEquals(listOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2030-01-02")!!.time, false, 7),
            listOf(dateOnly.expiresAt, dateOnly.isActive, dateOnly.remindDays))
    }

    /**
     * A reply without "ok" throws, carrying the panel's "error" text as the message.
     */
    @Test fun panelReplyWithoutOkFailsWithItsError() {
        val error = assertThrows(IllegalStateException::class.java) { SyncService.parseResponse("""{"error":"Brak licencji"}""") }
        assertEquals("Brak licencji", error.message)
    }

    /**
     * Whatever the URL's file name, the APK is written to cacheDir/updates/streamapp-update.apk
     * with the server's full size. The reported percentages never go down and end at 100 or below.
     */
    @Test fun updateDownloadLandsInCacheWithProgress() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val percents = ArrayList<Int>()
        val file = UpdateDownloader.download(activity, server.baseUrl() + "/update/app-update.apk") { percent, _ -> percents += percent as Int; Unit }
        assertEquals(File(activity.cacheDir, "updates/streamapp-update.apk"), file)
        assertEquals(StandInServer.UPDATE_SIZE.toLong(), file.length())
        assertTrue(percents.isNotEmpty() && percents == percents.sorted() && percents.last() <= 100)
    }

    /**
     * A 404 answer surfaces as an IOException whose message is the HTTP code.
     */
    @Test fun updateDownloadFailsWithHttpCode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val error = assertThrows(IOException::class.java) { UpdateDownloader.download(activity, server.baseUrl() + "/update/none.apk") { _, _ -> Unit } }
        assertEquals("HTTP 404", error.message)
    }
}
