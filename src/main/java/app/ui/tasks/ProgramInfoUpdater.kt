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
suspend fun updateProgramInfo(total: TextView, bar: ProgressBar, row: View, channel: Channel, program: TextView) {
    val list = runCatching { ContentRepository.fetchCachedList(channel) }.getOrElse { emptyList() }
    // A cancelled update (the card moved on to another channel) must not write its rows.
    coroutineContext.ensureActive()
    val now = System.currentTimeMillis()
    val i = list.indexOfFirst { it.isLive(now) }
    if (i >= 0) {
        val cur = list[i]
        // Clamped to 1 so a zero-length entry cannot divide by zero; e.g. 20:00–21:00 at 20:15
        // gives 15·100/60 = 25 %.
        val span = (cur.stop - cur.start).coerceAtLeast(1)
        total.text = "${TextFormat.formatTime(cur.start)} – ${TextFormat.formatTime(cur.stop)}  ${cur.title}"
        bar.progress = ((now - cur.start) * 100 / span).toInt()
        // Without a next entry the old text stays.
        list.getOrNull(i + 1)?.let { program.text = "Następnie: ${TextFormat.formatTime(it.start)}  ${it.title}" }
    } else {
        total.text = "Brak programu"
    }
    delay(5_000)
    UiHelper.setVisible(row, false)
}
