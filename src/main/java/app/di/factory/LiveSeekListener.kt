/*
 * Watches timeline changes of one ExoPlayer and, at most once per live session, seeks 30 seconds
 * back from the end when the live offset is negative and shouldSeekToLive accepts the current
 * media URL.
 */
package app.di.factory

import app.norvator.tv.norvator.model.player.AssetMediaUrl
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.TimeUnit

class LiveSeekListener(
    private val player: ExoPlayer,
    private val mediaUrl: StateFlow<AssetMediaUrl?>
) : Player.Listener {

    private var seekMade = false

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        if (player.currentLiveOffset == C.TIME_UNSET) {
            // An unset offset means the stream is not live, so the one-shot flag is re-armed.
            seekMade = false
            return
        }

        if (!seekMade && player.currentLiveOffset < 0 && shouldSeekToLive(mediaUrl.value)) {
            seekMade = true
            // For example, a duration of 600,000 ms seeks to 570,000 ms.
            player.seekTo(player.duration - OFFSET)
        }
    }

    private fun shouldSeekToLive(url: AssetMediaUrl?): Boolean {
        return false
    }

    companion object {
        private val OFFSET = TimeUnit.SECONDS.toMillis(30)
    }
}
