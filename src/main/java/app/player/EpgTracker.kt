/*
 * Tracks which programme-guide entry matches the moment being watched, which may lag behind live.
 * A caller seeds it with setEpg, then feeds the player's duration and progress to
 * updateCurrentEpg. When that moment leaves the held entry, a coroutine fetches the channel's
 * entries for the next hour and reports a different one to the listener. currentEpg is the shared
 * state, and clearEpg stops tracking until setEpg runs again.
 */
package app.player

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.getScheduleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import player.api.PlayerRepository
import player.gesture.EpgChangeListener
import java.util.concurrent.TimeUnit

class EpgTracker(
    private val callback: EpgChangeListener,
    private val playerTransaction: PlayerRepository,
    private val scope: CoroutineScope
) {
    private var currentEpg: ShortEpg? = null
    private var initialStartTime: Long = 0

    fun clearEpg() {
        if (currentEpg != null) {
            currentEpg = null
        }
    }

    fun setEpg(initialEpg: ShortAsset) {
        // A non-ShortEpg asset leaves currentEpg null, so later updates do nothing.
        currentEpg = initialEpg as? ShortEpg
        initialStartTime = currentEpg?.startTime ?: 0
    }

    fun updateCurrentEpg(duration: Long, progress: Long) {
        currentEpg?.also { epg ->
            val currentTime = getNow()
            // Offsets now by the unplayed remainder: duration 3,600,000 and progress 3,000,000 put
            // the watched moment 600,000 ms before now.
            val absoluteTime = currentTime - (duration - progress)
            if (!isEpgAt(epg, absoluteTime)) {
                scope.launch {
                    findEpgAt(absoluteTime)?.also { foundEpg ->
                        if (foundEpg.id != currentEpg?.id) {
                            callback.onEpgChanged(foundEpg, true)
                            currentEpg = foundEpg
                        }
                    }
                }
            }
        }
    }

    private fun isEpgAt(epg: ShortEpg, time: Long): Boolean {
        // Start is inclusive and end exclusive, each widened by 60 s, so an entry ending at 11:00
        // still matches 11:00:30.
        return epg.startTime - HYSTERESIS <= time && time < epg.endTime + HYSTERESIS
    }

    private fun buildTimeRange(time: Long): TimeRange {
        return TimeRange(
            from = getScheduleDateFormat().format(time),
            to = getScheduleDateFormat().format(time + TimeUnit.HOURS.toMillis(1))
        )
    }

    private suspend fun findEpgAt(time: Long): ShortEpg? {
        return currentEpg?.channelId?.let {
            playerTransaction.fetchShortEpgs(it, buildTimeRange(time))
                .getData()
                ?.firstOrNull { epg -> isEpgAt(epg, time) }
        }
    }

    companion object {
        private val HYSTERESIS = TimeUnit.SECONDS.toMillis(60)
    }
}
