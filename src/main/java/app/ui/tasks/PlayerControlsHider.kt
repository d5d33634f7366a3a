/*
 * Suspend helpers that wait, then re-check playback and focus before hiding the panel.
 */
package app.ui.tasks

import android.view.View
import app.util.UiHelper
import kotlinx.coroutines.delay
import pl.evrevik.app.ui.PlayerActivity

/** Chowa panel kontrolny po 4 s, gdy film gra, a panel nie ma fokusu. */
suspend fun hidePlayerControls(activity: PlayerActivity, osd: View) {
    delay(4_000)
    val vlc = activity.vlcPlayer
    // A missing VLC player or media player makes this check false, so the panel stays.
    if (vlc?.mediaPlayer?.isPlaying == true && !activity.isControlFocused) {
        UiHelper.setVisible(osd, false)
    }
}

/** Chowa panel po 5 s bezczynności; dopóki coś w panelu ma fokus, sprawdza dalej
 *  co sekundę. Chowa tylko, gdy odtwarzanie trwa (bez odtwarzacza zakłada, że trwa). */
suspend fun hideControlsWhenIdle(activity: PlayerActivity, osd: View) {
    delay(5_000)
    while (activity.isControlFocused) delay(1_000)
    // Falls back from VLC state to the result of player?.isPlaying, then to true.
    val playing = activity.vlcPlayer?.mediaPlayer?.isPlaying ?: activity.player?.isPlaying ?: true
    if (playing) UiHelper.setVisible(osd, false)
}
