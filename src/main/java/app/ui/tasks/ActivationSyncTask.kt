/*
 * Runs a device sync for the activation screen. On success, the result becomes the repository's
 * API source and is passed to the activity. On any exception, a cached response stored in
 * preferences is used instead. The progress bar is hidden once either path finishes.
 */
package app.ui.tasks

import android.widget.ProgressBar
import android.widget.TextView
import app.iptv.ContentRepository
import app.iptv.SyncService
import app.update.Prefs
import app.util.UiHelper
import pl.evrevik.app.R
import pl.evrevik.app.ui.ActivationActivity

class ActivationSyncTask(private val activity: ActivationActivity, private val keepCurrent: Boolean, private val progressBar: ProgressBar) {

    suspend fun run() {
        try {
            try {
                val synced = SyncService.syncDevice(activity)
                ContentRepository.deviceInfo = synced
                activity.onSynced(synced)
                if (!activity.isActivated()) activity.showInfo(synced, false)
            } catch (e: Exception) {
                fallback(e)
            }
        } finally {
            // This runs after success or after the fallback, even when the fallback itself throws.
            UiHelper.setVisible(progressBar, false)
        }
    }

    // Shows the connection error and falls back to the last cached sync response, if any.
    private fun fallback(error: Exception) {
        val cached = Prefs.sp.getString("last_sync", null)?.let { raw -> runCatching { SyncService.parseResponse(raw) }.getOrNull() }

        activity.findViewById<TextView>(R.id.extra).text = "Brak po\u0142\u0105czenia z panelem: " + (error.message ?: error.javaClass.simpleName)
        // If there is no cached copy, or the copy fails to parse, only the error text is shown.
        if( cached == null ) return
        ContentRepository.deviceInfo = cached
        if(!activity.isActivated() && !keepCurrent) activity.showInfo(cached, false)
    }

}
