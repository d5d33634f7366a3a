/*
 * Provides three suspend loaders that write straight into activity views and adapters. One fills
 * the EPG list for a live channel, one reports the update check in a settings dialog, and one
 * loads VOD or series categories. Data comes through ContentRepository or BrandUpdateManager.
 */
package app.ui.tasks

import android.app.AlertDialog
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.iptv.Channel
import app.iptv.ContentRepository
import app.iptv.EpgEvent
import app.update.BrandUpdateManager
import app.update.UpdateInfo
import app.util.TextFormat
import app.util.UiHelper
import pl.evrevik.app.R
import pl.evrevik.app.ui.LiveActivity
import pl.evrevik.app.ui.SettingsActivity
import pl.evrevik.app.ui.VodActivity

class UiLoadTask {

    suspend fun loadEpg(activity: LiveActivity, channel: Channel) {
        // A failed fetch yields an empty list, which ends up as the placeholder entry below.
        val loaded = runCatching { ContentRepository.fetchEpg(channel) }.getOrDefault(emptyList())
        // The result is dropped if the user switched channels while the fetch was running.
        if (activity.currentChannel?.id != channel.id) return
        val now = System.currentTimeMillis()
        // Archive channels on Xtream sources keep events that ended within the last three hours (3
        // × 3,600,000 ms), so recent past entries stay listed. Other channels keep only events
        // that have not yet ended.
        val shown = if (channel.hasArchive && ContentRepository.isXtream) loaded.filter { event -> event.stop > now - 3L * 60 * 60 * 1000L } else loaded.filter { event -> event.stop > now }
        activity.epgAdapter.setItems(shown.take(60))
        val live = shown.indexOfFirst { event -> event.isLive(now) }
        // Index 0 is already at the top, so scrolling is needed only for a later live event.
        if (live > 0) activity.findViewById<RecyclerView>(R.id.epg).scrollToPosition(live)
        // The empty list is replaced with a single placeholder event whose start and end are 0.
        if (shown.isEmpty()) activity.epgAdapter.setItems(listOf(EpgEvent("Brak programu TV", "", 0, 0, false)))

    }

    suspend fun checkUpdate(dialog: AlertDialog, settings: SettingsActivity) {
        val installed = "1.3.6 (nr 11)"
        val info: UpdateInfo? = try {
            BrandUpdateManager.fetchUpdateInfo()
        } catch (e: Exception) {
            dialog.setMessage("Nie uda\u0142o si\u0119 po\u0142\u0105czy\u0107 z panelem.\n\nZainstalowana wersja: $installed\nB\u0142\u0105d: ${e.message ?: e.javaClass.simpleName}")
            return
        }

        if (info == null) {
            dialog.setMessage("W panelu nie ma opublikowanej aktualizacji.\n\nZainstalowana wersja: $installed")
            return
        }
        val panelVersion = info.name.ifBlank { "-" } + " (nr ${info.code})"
        // The update dialog opens only for a code above 11 that also has a download URL. For
        // example, code 12 with a blank URL falls to the else branch and shows no hint.
        if (info.code > 11 && info.url.isNotBlank()) {
            dialog.dismiss()
            BrandUpdateManager.showUpdateDialog(settings, info)
        } else {
            val hint = if (info.code <= 11) "\n\nAby wys\u0142a\u0107 aktualizacj\u0119, w panelu wpisz numer wersji wi\u0119kszy ni\u017c 11." else ""
            dialog.setMessage("Masz najnowsz\u0105 wersj\u0119.\n\nZainstalowana: $installed\nW panelu: $panelVersion$hint")
        }

    }

    suspend fun loadVod(activity: VodActivity, bar: ProgressBar) {
        try {
            val categories = if (activity.isSeries()) ContentRepository.loadSeriesCategories() else ContentRepository.loadVodCategories()
            activity.allItems = categories
            activity.refreshCategories()
            // first() throws on an empty category list. That lands in the catch block and shows
            // the error text in the empty view.
            activity.onCategorySelected(activity.catAdapter.items.first() as app.iptv.Category, 0, false)
            activity.findViewById<RecyclerView>(R.id.categories).post { activity.findViewById<RecyclerView>(R.id.categories).requestFocus() }

        } catch (e: Exception) {
            val empty = activity.findViewById<TextView>(R.id.empty)
            UiHelper.setVisible(empty, true)
            empty.text = TextFormat.errorMessage(e)
            empty.gravity = Gravity.CENTER
        } finally {
            UiHelper.setVisible(bar, false)
        }

    }

}
