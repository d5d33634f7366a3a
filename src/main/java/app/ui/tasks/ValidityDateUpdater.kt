/*
 * Both functions read the playlist's cached info and write its expiry into a TextView; missing
 * info leaves the view unchanged, and an expDate of zero or below means no limit.
 */
package app.ui.tasks

import android.widget.TextView
import app.iptv.ContentRepository
import app.iptv.Playlist
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Pokazuje datę ważności playlisty; gdy do końca zostało mniej niż tydzień,
 *  tekst jest czerwony. */
suspend fun showValidity(playlist: Playlist, validity: TextView) {
    val info = ContentRepository.fetchCachedInfo(playlist) ?: return
    val ts = info.expDate
    validity.text = if (ts > 0) {
        "Ważne do: ${SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(ts))}"
    } else "Ważne do: bez limitu"
    val week = System.currentTimeMillis() + 7L * 24 * 3600 * 1000
    // Any positive date earlier than a week from now, already expired ones included, turns red;
    // no-limit values stay light.
    validity.setTextColor(if (ts in 1 until week) 0xFFFF6B6B.toInt() else 0xFFE6E6E6.toInt())
}

/** Wpisuje ważność playlisty do jej wiersza na liście; bieżącą playlistę oznacza
 *  dopiskiem. */
suspend fun showValidityForPlaylist(playlist: Playlist, validity: TextView) {
    val info = ContentRepository.fetchCachedInfo(playlist) ?: return
    // Wiersz mógł zostać w międzyczasie użyty dla innej playlisty — tag mówi,
    // czy to nadal ta sama; jeśli nie, nic nie zmienia.
    if (validity.tag != playlist.id) return
    val ts = info.expDate
    val tail = if (ts > 0) "do ${SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(ts))}"
    else "bez limitu"
    // Compared with ==, so Playlist's equals decides which row is marked current.
    val current = if (playlist == ContentRepository.playlist) "aktualna  •  " else ""
    validity.text = "${current}ważna $tail"
}
