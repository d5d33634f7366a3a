/*
 * Looks up a playlist's cached expiry and asks the home screen to show a reminder when it lands in
 * the given window; failures and missing info end quietly.
 */
package app.ui.tasks

import app.iptv.ContentRepository
import app.iptv.Playlist
import pl.evrevik.app.ui.HomeActivity

/** Przypomina o wygasaniu playlisty, gdy jej ważność kończy się w przedziale (from, to]. */
suspend fun openPlaylist(from: Long, to: Long, playlist: Playlist, activity: HomeActivity, name: String) {
    val info = runCatching { ContentRepository.fetchCachedInfo(playlist) }.getOrNull() ?: return  // ciche, best-effort
    val ts = info.expDate
    if (ts in (from + 1)..to) {
        HomeActivity.showExpiryReminder(activity, name, from, "playlisty ${playlist.name}", ts)
    }
}
