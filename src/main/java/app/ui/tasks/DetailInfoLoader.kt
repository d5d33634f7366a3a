/*
 * Fills the detail screen after storing the loaded VOD or series catalog on activity.info. Each
 * text prefers the catalog value and falls back to activity.vod, and blank parts are dropped so
 * that separators never surround empty values.
 */
package app.ui.tasks

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import app.iptv.ContentRepository
import app.iptv.VodInfo
import coil.Coil
import coil.request.ImageRequest
import pl.evrevik.app.R
import pl.evrevik.app.ui.DetailActivity

class DetailInfoLoader {
    suspend fun loadDetails(activity: DetailActivity, progressBar: ProgressBar) {
        // A failed load still yields a catalog that carries only the list entry's plot, so the
        // rest of the method runs unchanged.
        activity.info = try {
            if (activity.isSeries()) ContentRepository.loadSeriesInfo(activity.vod) else ContentRepository.loadVodInfo(activity.vod)
        } catch (e: Throwable) { VodInfo(activity.vod.plot, null, null, null, null, null, null, null, null, null, 1022) }

        progressBar.isVisible = false

        activity.findViewById<TextView>(R.id.plot).text = activity.info.plot.takeIf { it.isNotBlank() }
            ?: activity.vod.plot.takeIf { it.isNotBlank() } ?: "Brak opisu."

        // The year is the first four characters of releaseDate, so "2019-05-10" gives "2019";
        // otherwise the list entry's year is used.
        val year = (activity.info.releaseDate.take(4).takeIf { it.isNotBlank() } ?: activity.vod.year)
            .takeIf { it.isNotBlank() }
        val duration = activity.info.duration.takeIf { it.isNotBlank() }
        val genre = activity.info.genre.takeIf { it.isNotBlank() }
        val rating = (activity.info.rating.takeIf { it.isNotBlank() } ?: activity.vod.rating)
            .takeIf { it.isNotBlank() && it != "0" }
        // For example, year 2019, no duration, genre Drama and rating 7.5 give "2019  •  Drama  •
        // ★ 7.5".
        activity.findViewById<TextView>(R.id.meta).text = listOfNotNull(year, duration, genre, rating?.let { "★ $it" }).joinToString("  •  ")

        activity.findViewById<TextView>(R.id.people).text = listOfNotNull(
            activity.info.director.takeIf { it.isNotBlank() }?.let { "Reżyseria: $it" },
            activity.info.cast.takeIf { it.isNotBlank() }?.let { "Obsada: $it" }).joinToString("\n")

        // kolejkuje pobranie obrazu tła do widoku
        activity.info.backdrop.takeIf { it.isNotBlank() }?.let { url ->
            activity.findViewById<ImageView>(R.id.backdrop).run {
                val imageLoader = Coil.imageLoader(context)
                val request = ImageRequest.Builder(context)
                request.data(url)
                request.target(this)
                imageLoader.enqueue(request.build())
            }
        }
        activity.findViewById<View>(R.id.btnTrailer).isVisible = activity.info.trailer.isNotBlank()
        if (activity.isSeries()) {
            // Episodes are summed across seasons, so two seasons of 10 and 8 label the button
            // "Odcinki (2 sez. · 18 odc.)". With zero episodes the play label is left as it was
            // and a note is added under the plot.
            val episodeCount = activity.info.seasons.values.sumOf { (it as List<*>).size }
            if (episodeCount == 0) activity.findViewById<TextView>(R.id.plot).append("\n\nBrak odcinków.")
            else activity.findViewById<TextView>(R.id.btnPlay).text = "Odcinki (${activity.info.seasons.size} sez. · $episodeCount odc.)"
        }
        activity.updateButtons()
    }
}
