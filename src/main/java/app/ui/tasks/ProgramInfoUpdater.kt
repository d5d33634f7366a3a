/*
 * Fills the current and next programme rows from the channel's cached guide, then hides the row; a
 * failed fetch counts as an empty guide.
 */
package app.ui.tasks

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.iptv.Channel
import app.iptv.ContentRepository
import app.util.TextFormat
import app.util.UiHelper
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/** Wypełnia pasek bieżącego programu (czas, tytuł, postęp) oraz następny program,
 *  a po 5 s chowa wiersz. */
suspend fun updateProgramInfo(currentText: TextView, bar: ProgressBar, row: View, channel: Channel, nextText: TextView) {
    val list = runCatching { ContentRepository.fetchEpg(channel) }.getOrElse { emptyList() }
    // A cancelled update (the card moved on to another channel) must not write its rows.
    coroutineContext.ensureActive()
    val now = System.currentTimeMillis()
    val index = list.indexOfFirst { it.isLive(now) }
    if (index >= 0) {
        val current = list[index]
        // Clamped to 1 so a zero-length entry cannot divide by zero; e.g. 20:00–21:00 at 20:15
        // gives 15·100/60 = 25 %.
        val span = (current.stop - current.start).coerceAtLeast(1)
        currentText.text = "${TextFormat.formatTime(current.start)} – ${TextFormat.formatTime(current.stop)}  ${current.title}"
        bar.progress = ((now - current.start) * 100 / span).toInt()
        // Without a next entry the old text stays.
        list.getOrNull(index + 1)?.let { nextText.text = "Następnie: ${TextFormat.formatTime(it.start)}  ${it.title}" }
    } else {
        currentText.text = "Brak programu"
    }
    delay(5_000)
    UiHelper.setVisible(row, false)
}
