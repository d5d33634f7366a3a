/*
 * Holds delayed one-shot checks and a polling loop for PlayerActivity. Each one suspends first, so
 * cancelling the coroutine during the delay skips its action.
 */
package app.ui.tasks

import kotlinx.coroutines.delay
import pl.evrevik.app.ui.PlayerActivity

class PlayerDelayedTask {
    suspend fun refreshVolumeLater(playerActivity: PlayerActivity) {
        delay(150L)
        playerActivity.updateVolumeUi()
    }

    suspend fun retryPlayback(playerActivity: PlayerActivity) {
        delay(3000L)
        // Playback restarts after 3 s only if either vlcPlayer or player is set.
        if (playerActivity.vlcPlayer != null || playerActivity.player != null) {
            playerActivity.startPlayback(false)
        }
    }

    suspend fun checkFirstFrame(playerActivity: PlayerActivity) {
        delay(20_000L)
        // Reports error code -1 after 20 s unless playbackStarted has been set.
        if (!playerActivity.playbackStarted) playerActivity.showError(-1, "brak obrazu po 20 s")
    }

    // pętla działa, dopóki korutyna nie zostanie anulowana
    suspend fun pollVodProgress(playerActivity: PlayerActivity) {
        while (true) {
            playerActivity.updateVodProgress()
            delay(1000L)
        }
    }
}
