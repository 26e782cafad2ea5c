/*
 * Tracks the channel being played and tells an EpgChangeListener when its current programme
 * changes. A past asset that has run beyond its end time causes the channel's next asset to be
 * reported and the channel to be reloaded from the repository. Each true emission of the
 * process-resumed flow reloads the channel and reports its current asset. All of this work runs in
 * the given scope and shares the mutable channel field.
 */
package app.norvator.tv.norvator.player.core

import androidx.lifecycle.LifecycleObserver

import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import app.asset.BooleanFlowDelegate

import player.api.PlayerRepository

import player.gesture.EpgChangeListener

class ChangeEpgForChannelWatcher(
    private val callback: EpgChangeListener,
    private val playerTransaction: PlayerRepository,
    private val scope: CoroutineScope,
    isProcessResumed: BooleanFlowDelegate
) : LifecycleObserver {
    private var channel: ShortChannel? = null
    /**
     * Remembers the last ended asset, so repeated checks report each ended asset only once.
     */
    private var previousEndedAsset: ShortAsset? = null

    private suspend fun notifyNextAsset() {
        val channel = channel ?: return
        channel.next?.let {
            callback.onNextAsset(it)

            // Reloads the channel so that its now and next move past the asset just reported.
            loadChannel(channel.id)
        }
    }

    private suspend fun resolveChannelNow(channel: ShortChannel) : ShortAsset? {
        this.channel = channel
        return loadChannel(channel.id)?.now
    }

    fun clearChannel() {
        channel = null
    }

    fun setChannel(channel: ShortChannel) {
        this.channel = channel
    }

    fun checkPastAssetEnded() {
        scope.launch {
            val current = channel?.now
            if (current is PastAsset && now > current.endTime
                && previousEndedAsset?.id != channel?.now?.id
            ) {
                previousEndedAsset = channel?.now
                notifyNextAsset()
            }
        }
    }

    /**
     * If the fetched asset is not a ShortChannel, the stored channel is kept and returned. If
     * there is no data, null is returned and the channel is left unchanged.
     */
    suspend fun loadChannel(id: String): ShortChannel? =
        playerTransaction.fetchShortAsset(id).getData<ShortAsset>()?.let { asset ->
            ((asset as? ShortChannel) ?: channel).also {
                channel = it
            }
        }

    // Refreshes the current programme of the channel whenever the process is resumed.
    init {
        // A false emission, or having no channel set, reports nothing.
        isProcessResumed
            .onEach { processResumed ->
                channel
                    ?.takeIf { processResumed }
                    ?.let { resolveChannelNow(it) }
                    ?.let {
                        callback.onNextAsset(it)
                    }
            }
            .launchIn(scope)
    }

}
