/*
 * Loads data for the catch-up screen, the now/next labels and the update dialog. Views are touched
 * directly from the calling coroutine, and only the APK download moves to the IO dispatcher.
 * loadCatchup stores the sorted EPG on the activity, works out which days to list and selects a
 * starting day.
 */
package app.ui.tasks

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.iptv.Channel
import app.iptv.ContentRepository
import app.iptv.EpgEvent
import app.iptv.UpdateDownloader
import app.update.BrandUpdateManager
import app.update.DownloadProgressCallback
import app.update.UpdateClickListener
import app.update.UpdateInfo
import app.util.TextFormat
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import pl.evrevik.app.R
import pl.evrevik.app.ui.CatchupActivity

class CatchupLoaderTask {
    suspend fun loadCatchup(activity: CatchupActivity, progressBar: ProgressBar, daysRow: RecyclerView) {
        // Any load failure becomes an empty list, which leads to the empty-state message below.
        val programs = try { ContentRepository.fetchEpg(activity.ch) } catch (e: Throwable) { emptyList<EpgEvent>() }
        activity.allPrograms = programs.sortedBy { it.start }
        progressBar.isVisible = false

        val now = TextFormat.startOfDay(System.currentTimeMillis())
        val archiveDays = activity.ch.archiveDays.coerceIn(1, 14)
        // This holds distinct day-start timestamps, newest first. With archiveDays 7 the window
        // runs from seven days before today to three days after, so at most 11 days.
        activity.days = activity.allPrograms
            .map { TextFormat.startOfDay(it.start) }
            .distinct()
            .filter { it >= now - archiveDays * 86400000L && it <= now + 3 * 86400000L }
            .sortedDescending()

        // Returning here leaves the day adapter and the selection untouched, and moves focus to
        // the back button.
        if (activity.days.isEmpty()) {
            activity.findViewById<TextView>(R.id.empty).run {
                isVisible = true
                text = "Brak programu i nagrań dla tego kanału"
            }
            activity.findViewById<TextView>(R.id.btnBack).requestFocus()
            return
        }
        activity.dayAdapter.setItems(activity.days)
        val todayIndex: Int = activity.days.indexOf(now)
        // When today has no programs, the last listed (oldest) day is chosen; for example, with
        // two days listed that is index 1.
        val startIndex = if (todayIndex >= 0) todayIndex else activity.days.size - 1
        activity.selectDay(startIndex, activity.days[startIndex], true)
        daysRow.scrollToPosition(startIndex)
    }

    suspend fun loadNowNext(txtNow: TextView, infoOverlay: View, channel: Channel, txtNext: TextView) {
        val programs = try { ContentRepository.fetchEpg(channel) } catch (e: Throwable) { emptyList<EpgEvent>() }
        val now = System.currentTimeMillis()
        // Programs are used in the order the repository returns them. The next label shows the
        // entry right after the airing one, and neither label changes when nothing is airing.
        val currentIndex: Int = programs.indexOfFirst { it.isLive(now) }
        if (currentIndex >= 0) {
            txtNow.text = "${TextFormat.formatTime(programs[currentIndex].start)} – ${TextFormat.formatTime(programs[currentIndex].stop)}  ${programs[currentIndex].title}"
            programs.getOrNull(currentIndex + 1)?.let { txtNext.text = "Następnie: ${TextFormat.formatTime(it.start)}  ${it.title}" }
        }
        // The info overlay hides after 4.5 s whether or not an airing program was found.
        delay(4500L)
        infoOverlay.isVisible = false
    }

    suspend fun downloadUpdate(activity: Activity, info: UpdateInfo, dialog: AlertDialog, progressBar: ProgressBar, textView: TextView) {
        try {
            val url = info.url
            val progress = DownloadProgressCallback(activity, progressBar, textView)
            // Dismissal and installation happen only after the download returns a file. An
            // exception from either step is caught, the dialog is dismissed, and an error dialog
            // is shown whose OK button gets an UpdateClickListener for the same info.
            val file: File = withContext(Dispatchers.IO) { UpdateDownloader.download(activity, url, progress) }
            dialog.dismiss()
            BrandUpdateManager.installApk(activity, file)
        } catch (e: Exception) {
            dialog.dismiss()
            AlertDialog.Builder(activity)
                .setTitle("Aktualizacja")
                .setMessage("Nie udało się pobrać aktualizacji. Sprawdź internet i spróbuj ponownie.")
                .setPositiveButton("OK", UpdateClickListener(info, activity, 2))
                .show()
        }
    }
}
