/*
 * Holds two suspend helpers. One selects a live channel from a typed number after a short pause.
 * The other fetches account details and shows them in a dialog.
 */
package app.ui.tasks

import androidx.appcompat.app.AlertDialog
import app.iptv.Channel
import app.iptv.ContentRepository
import app.util.UiHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import pl.evrevik.app.ui.LiveActivity
import pl.evrevik.app.ui.SettingsActivity

class UiDelayedTask {

    suspend fun selectByNumber(activity: LiveActivity) {
        // The pause lets further digits arrive before the number is read. If the coroutine is
        // cancelled during the delay, nothing is read or cleared.
        delay(1500)
        // Empty or non-numeric input gives null. The input is cleared whatever it held.
        val number = activity.numberInput.toIntOrNull()
        activity.numberInput = ""
        @Suppress("UNCHECKED_CAST") val channels = activity.chAdapter.items as List<Channel>
        channels.indexOfFirst { channel -> channel.num == number }.takeIf { it >= 0 }?.let { position ->
            activity.selectChannel(channels[position], position)
            activity.showFullInfo()
        }
    }

    suspend fun showAccountInfo(activity: SettingsActivity) {
        val account = ContentRepository.fetchAccountInfo()
        if (account == null) return UiHelper.showToast(activity, "Nie uda\u0142o si\u0119 pobra\u0107 danych konta")
        // An expDate of 0 or below is shown as having no limit. Otherwise it is formatted as a
        // day.month.year date in the device locale.
        val expiry = if (account.expDate > 0) SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(account.expDate)) else "bez limitu"
        val message = "Status: ${account.status}\nWa\u017cne do: $expiry\nPo\u0142\u0105czenia: ${account.activeConnections} / ${account.maxConnections}"
        AlertDialog.Builder(activity)
            .setTitle("Konto Xtream")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()

    }

}
