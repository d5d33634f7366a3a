/*
 * Binds CatchupActivity list rows. Day headers get relative or weekday names, and programme rows
 * get start time, duration and live or catch-up markers.
 */
package app.ui.tasks

import android.view.View
import android.widget.TextView
import app.iptv.EpgEvent
import app.util.TextFormat
import app.util.UiHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pl.evrevik.app.R
import pl.evrevik.app.ui.CatchupActivity

class CatchupItemBinder( private val activity: CatchupActivity) {

    fun bindDay(view: View, day: Long) {
        val locale = activity.polishLocale
        val today = TextFormat.startOfDay(System.currentTimeMillis())
        // Exact matching works only when day is itself a start-of-day timestamp; for example,
        // today minus 86,400,000 ms (one day) gets the yesterday label. Other days get the
        // locale's weekday name with its first letter capitalised.
        view.findViewById<TextView>(R.id.dow).text = when (day) {
            today -> "Dzisiaj"
            today - 86400000L -> "Wczoraj"
            today + 86400000L -> "Jutro"
            else -> SimpleDateFormat("EEEE", locale).format(Date(day)).replaceFirstChar { letter -> letter.uppercase(Locale.ROOT) }
        }

        view.findViewById<TextView>(R.id.date).apply {
            text = SimpleDateFormat("d MMMM", locale).format(Date(day))
            // Only today's date is coloured yellow.
            setTextColor(activity.getColor(if (day == today) R.color.yellow else R.color.white))
        }

    }

    fun bindProgram( view: View, program: EpgEvent) {
        val now = System.currentTimeMillis()
        view.findViewById<TextView>(R.id.time).text = TextFormat.formatTime(program.start)
        view.findViewById<TextView>(R.id.name).text = program.title
        UiHelper.setVisible(view.findViewById<View>(R.id.live), program.isLive(now))
        UiHelper.setVisible(view.findViewById<View>(R.id.clock), activity.isAvailableForCatchup(program, now))
        view.findViewById<TextView>(R.id.dur).text = TextFormat.formatDuration(program.stop - program.start)
        // Programmes that have not started yet are dimmed to 60% opacity.
        view.alpha = if (program.start > now) 0.6f else 1f

    }

}
