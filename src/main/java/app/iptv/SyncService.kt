/*
 * Registers the device with the panel and turns the reply into a DeviceInfo. syncDevice builds the
 * identifier and a persisted secret, posts them off the main thread, and passes the body to
 * parseResponse. It then caches the body as last_sync and applies any branding. parseResponse also
 * stores an update policy into BrandUpdateManager as a side effect.
 */
package app.iptv

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.update.Prefs
import app.update.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.net.NetworkInterface
import java.security.MessageDigest

/**
 * Sync urządzenia z panelem + polityka updatu (endpoint /api/device.php).
 * Identyfikacja przez `secret` wyliczany z ANDROID_ID (albo losowy, gdy go brak).
 */
object SyncService {

    // NAUKA (Kotlin): `suspend fun` + `withContext(Dispatchers...)` — zawieszamy
    // korutynę zamiast blokować wątek; I/O przenosimy na wątek tła.
    suspend fun syncDevice(context: Context): DeviceInfo {
        // A panel_url preference (set for runs against a local panel) comes before the built-in address.
        val baseUrl = Prefs.sp.getString("panel_url", null) ?: Prefs.cache.value
        val url = "$baseUrl/api/device.php"

        // Identyfikator urządzenia wysyłany jako `mac`.
        val stableMac = SyncService.deviceId(context)
        // SECRET URZĄDZENIA: hash SHA-256 z ANDROID_ID (lub losowe bajty), zapisywany w prefs.
        val prefs = Prefs.sp
        // The secret is created once and then reused from prefs, so every later sync sends the
        // same value.
        var secret = prefs.getString("secret", null)
        if (secret == null) {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // With an ANDROID_ID the secret is deterministic: the SHA-256 of a fixed prefix plus
            // the id, as 64 hex characters, cut to 48. Without one, 24 random bytes give the same
            // 48-character length.
            secret = if (androidId != null) {
                java.security.MessageDigest.getInstance("SHA-256")
                    .digest("example-box-secret:$androidId".toByteArray())
                    .joinToString("") { "%02x".format(it) }
                    .take(48)
            } else {
                val rnd = java.security.SecureRandom()
                ByteArray(24).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
            }
            prefs.edit().putString("secret", secret).apply()
        }

        // Only the network call runs on Dispatchers.IO. The prefs work above runs on the caller's
        // dispatcher.
        val response = withContext(Dispatchers.IO) {
            postForm(
                url,
                mapOf(
                    "action" to "sync",
                    "mac" to stableMac,
                    "secret" to secret,
                    "model" to "${Build.MANUFACTURER} ${Build.MODEL}",
                    "android" to Build.VERSION.RELEASE,
                    "app_version" to "1.3.6",
                ),
            )
        }

        // Parsing comes before caching, so a reply that makes parseResponse throw never replaces
        // last_sync.
        val info = parseResponse(response)
        // Cache offline: zapisz ostatnią odpowiedź sync.
        prefs.edit().putString("last_sync", response).apply()

        // Branding z odpowiedzi sync; błędy nie przerywają synchronizacji.
        runCatching {
            // runCatching swallows any exception from the branding step, so the parsed info is
            // still returned.
            val obj = org.json.JSONObject(response)
            app.update.BrandUpdateManager.syncBrandConfig(context, obj.optJSONObject("branding"))
        }
        return info
    }

    /**
     * Stały identyfikator urządzenia wysyłany jako `mac`: sprzętowy MAC eth0/wlan0, a gdy system go
     * nie podaje, adres wyprowadzony z ANDROID_ID (lokalnie administrowany), w postaci AA:BB:CC:DD:EE:FF.
     */
    @JvmStatic
    fun deviceId(context: Context): String {
        val hardware = runCatching {
            NetworkInterface.getNetworkInterfaces().toList().filter { it.name == "eth0" || it.name == "wlan0" }
                .mapNotNull { it.hardwareAddress }.firstOrNull { it.size == 6 && !it.contentEquals(byteArrayOf(2, 0, 0, 0, 0, 0)) }
        }.getOrNull()
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val mac = hardware ?: MessageDigest.getInstance("SHA-256").digest("mac:$androidId".toByteArray()).copyOf(6)
            .also { it[0] = (it[0].toInt() and 0xFC or 0x02).toByte() }
        return mac.joinToString(":") { "%02X".format(it) }
    }

    /** POST formularza (x-www-form-urlencoded) wspólnym klientem HttpSource; zwraca treść odpowiedzi 2xx. */
    @JvmStatic
    fun postForm(url: String, fields: Map<String, String>): String {
        val form = FormBody.Builder().apply { fields.forEach { (name, value) -> add(name, value) } }.build()
        HttpSource.client.newCall(Request.Builder().url(url).post(form).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            return response.body?.string() ?: ""
        }
    }

    /** Sekcja `update` odpowiedzi panelu; null, gdy jej brak. */
    fun parseUpdate(json: JSONObject): UpdateInfo? = json.optJSONObject("update")?.let {
        UpdateInfo(
            it.optInt("version_code"),
            it.optString("version_name"),
            it.optString("notes"),
            it.optBoolean("force"),
            it.optString("url"),
        )
    }

    /** Parsuje odpowiedź panelu. */
    @JvmStatic
    fun parseResponse(body: String): DeviceInfo {
        val json = JSONObject(body)
        // A missing or false ok counts as failure. The panel's error text, or a default message,
        // becomes the exception message.
        if (!json.optBoolean("ok")) {
            throw IllegalStateException(json.optString("error", "Błąd panelu"))
        }

        // Polityka updatu → globalny stan apki (tylko gdy sekcja `update` jest obecna).
        val update = parseUpdate(json)
        // An absent update section leaves the previously stored policy in place instead of
        // clearing it.
        if (update != null) {
            app.update.BrandUpdateManager.updateInfo = update
        }

        // getJSONObject throws when device is missing, unlike the opt calls elsewhere, so device
        // is the one required section.
        val dev = json.getJSONObject("device")
        val playlists = ArrayList<Playlist>()
        val arr = json.optJSONArray("playlists")
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val p = arr.getJSONObject(i)
                playlists += Playlist(
                    p.optString("id"),
                    p.optString("name", "Playlista"),
                    p.optString("type", "m3u"),
                    p.optString("url").trim(),
                    p.optString("username").trim(),
                    p.optString("password").trim(),
                    p.optString("epg_url").trim(),
                    p.optString("lock_salt"),
                    p.optString("lock_hash"),
                )
            }
        }
        return DeviceInfo(
            dev.optString("mac"),
            dev.optString("key"),
            dev.optString("status", "inactive"),
            dev.optString("expires_at").let { raw ->
                if (raw.isBlank() || raw == "null") 0L else sequenceOf(
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                ).mapNotNull {
                    // Formats are tried in order, full timestamp first and then date only. A
                    // date-only value parses to midnight in the default time zone, while a value
                    // that neither format accepts, a blank value or a literal null yields 0.
                    runCatching { java.text.SimpleDateFormat(it, java.util.Locale.US).parse(raw)!!.time }.getOrNull()
                }.firstOrNull() ?: 0L
            },
            json.optString("message"),
            json.optString("portal_url", Prefs.cache.value),
            playlists,
            json.optJSONArray("notices")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val notice = arr.getJSONObject(i)
                    // created_at stays as unparsed text. A missing notices array gives an empty
                    // list, and remind_days defaults to 7.
                    Notice(
                        notice.optString("id"),
                        notice.optString("title"),
                        notice.optString("body"),
                        notice.optString("created_at"),
                    )
                }
            } ?: emptyList(),
            json.optInt("remind_days", 7),
        )
    }
}
