/*
 * Suspend helpers that activities run in their coroutines. They cover periodic loops that stop
 * with the scope's Job, delayed handlers for typed input, and portal or live-list refreshes. The
 * refreshes swap ContentRepository state, then always hide their progress bar in finally. Playlist
 * info and channel jumps read shared state from ContentRepository, Prefs and PlaybackQueue.
 */
package app.ui.tasks

import android.content.Intent
import android.text.Editable
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.iptv.ContentRepository
import app.iptv.HttpSource
import app.iptv.Playlist
import app.iptv.SyncService
import app.update.BrandUpdateManager
import app.update.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import pl.evrevik.app.R
import pl.evrevik.app.ui.ActivationActivity
import pl.evrevik.app.ui.HomeActivity
import pl.evrevik.app.ui.LiveActivity
import pl.evrevik.app.ui.PlayerActivity
import app.util.UiHelper

object UiUpdateTask {

    suspend fun verifyPlaylistCredentials(activity: ActivationActivity, coroutineScope: CoroutineScope) {
        // Advances once right away, then re-checks every 15 s.
        activity.goNext(false)

        // The test is != false, so the loop also runs when the context has no Job. Cancellation
        // ends it because delay throws when the coroutine is cancelled.
        while (coroutineScope.coroutineContext[Job]?.isActive != false) {
            delay(15_000)

            val pl = ContentRepository.deviceInfo?.playlists
            // A missing api, an empty playlist list or a ready activity each trigger another
            // goNext(false).
            if (pl.isNullOrEmpty() || activity.isReady()) {
                activity.goNext(false)
            }
        }

    }

    suspend fun fetchUserInfo(activity: ActivationActivity, playlist: Playlist) {

        val info = ContentRepository.fetchCachedInfo(playlist)
        if (info != null) {
            // expDate is taken as milliseconds for Date. Values of zero or below show the fixed
            // no-limit text instead of a date.
            val exp = if (info.expDate > 0) {
                SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(info.expDate))
            } else "bez limitu"
            activity.findViewById<TextView>(R.id.info).apply {
                UiHelper.setVisible(this, true)
                text =
                    "Playlista: ${playlist.name}\nWażna do: $exp\nPołączenia: ${info.activeConnections} / ${info.maxConnections}"
            }

        }
    }

    suspend fun searchChannel(editable: Editable?, onQueryChange: (String) -> Unit) {
        // Waits 350 ms before reporting, so cancelling this coroutine during the pause drops the
        // query. Null input is reported as an empty string.
        delay(350)
        onQueryChange(editable?.toString()?.trim() ?: "")
    }

    suspend fun runClock(clockView: TextView, coroutineScope: CoroutineScope) {

        while (coroutineScope.coroutineContext[Job]?.isActive != false) {
            val now = System.currentTimeMillis()
            // The formatter is rebuilt on each tick, so a change to Prefs.isTime24 shows within
            // one 20 s cycle.
            val format = SimpleDateFormat(if (Prefs.isTime24()) "HH:mm" else "hh:mm a", Locale.getDefault())
            clockView.text = format.format(Date(now))
            delay(20_000)
        }

    }

    suspend fun checkBrandUpdate(activity: HomeActivity) {
        // A failed fetch is ignored, so the prompt check still runs on whatever info the manager
        // already holds.
        runCatching { BrandUpdateManager.fetchUpdateInfo() }
        BrandUpdateManager.showUpdatePromptIfNeeded(activity)
    }

    suspend fun refreshPortal(reloadBar: ProgressBar, activity: HomeActivity) {
        // The inner catch turns any failure into a toast. The outer finally hides reloadBar on
        // every exit, including success and the activation redirects.
        try {
            try {
                val newApi = SyncService.syncDevice(activity)
                ContentRepository.deviceInfo = newApi
                activity.noticeShown = false
                activity.showNotices()
                BrandUpdateManager.loadBrandImages(activity)

                if (newApi.isActive()) {
                    // Prefers the playlist whose id matches the saved one and falls back to the
                    // first. An empty list sends the user back to activation.
                    val chosen = newApi.playlists.firstOrNull { it.id == Prefs.getPlaylistId() } ?: newApi.playlists.firstOrNull()
                    if (chosen == null) {
                        activity.startActivity(Intent(activity, ActivationActivity::class.java))
                        activity.finish()
                    } else {
                        // Drop cached responses before switching to the chosen playlist
                        HttpSource.cacheDir?.listFiles()?.forEach { it.delete() }

                        // Runs after the cache files are deleted, so the chosen playlist starts
                        // from empty repository state.
                        ContentRepository.reset()
                        ContentRepository.setPlaylist(chosen)
                        UiHelper.showToast(activity, "Odświeżono portal")
                        activity.updateExpiry()
                    }

                } else {
                    activity.startActivity(Intent(activity, ActivationActivity::class.java))
                    activity.finish()
                }
            }catch (e: Exception){
                UiHelper.showToast(activity, "Nie udało się odświeżyć portalu. Sprawdź internet.")
            }
        } finally {
            UiHelper.setVisible(reloadBar, false)
        }
    }

    suspend fun refreshLive(bar: ProgressBar, activity: LiveActivity){
        try {
            ContentRepository.loadLiveCategories()
            activity.loadCategories()
            val lastChannelId = Prefs.getLastChannel()
            // first() throws on an empty category list. The catch then shows the formatted error
            // in the empty view.
            val firstCategory = activity.catAdapter.items.first() as app.iptv.Category
            activity.selectCategory(firstCategory, 0, false)
            @Suppress("UNCHECKED_CAST") val channels = activity.chAdapter.items as List<app.iptv.Channel>
            // The last channel is searched only within the first category. If it is not found,
            // nothing is selected.
            val idx = channels.indexOfFirst { it.id == lastChannelId }
            if (idx >= 0) {
                activity.selectChannel(channels[idx], idx)
                activity.findViewById<RecyclerView>(R.id.channels).scrollToPosition(idx)
            }
            // Posted to the categories list so the scroll task runs after the view handles the
            // pending layout.
            activity.findViewById<RecyclerView>(R.id.categories).post(ChannelScrollRunnable(activity, 1))
        } catch (e: Exception) {
            activity.findViewById<TextView>(R.id.empty).apply {
                UiHelper.setVisible(this, true)
                text = app.util.TextFormat.errorMessage(e)
                gravity = Gravity.CENTER
            }
        }finally {
            UiHelper.setVisible(bar, false)
        }
    }

    suspend fun jumpToChannelNumber(numberText: TextView, activity: PlayerActivity) {
        // Waits 1.8 s so more digits can be typed before the number is applied. Input that does
        // not parse becomes null.
        delay(1800)
        val number = activity.channelInput.toIntOrNull()
        activity.channelInput = ""
        UiHelper.setVisible(numberText, false)
        // For example, input "12" picks the first queue entry whose channel num is 12. Playback
        // then restarts there with retryCount cleared.
        val idx = PlaybackQueue.playlist.indexOfFirst { it.channel?.num == number }
        if (idx >= 0) {
            PlaybackQueue.index = idx
            activity.retryCount = 0
            activity.startPlayback(false)
        }
    }

}
