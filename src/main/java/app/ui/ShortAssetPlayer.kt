/*
 * Resolves what to cast and starts casting on the application-wide coroutine scope, so playAsset
 * returns at once and the work is not tied to the caller. A ShortChannel becomes its current
 * program, fetched from the TV API when the channel carries none.
 */
package app.ui

import app.prefs.isLive
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.launch

/**
 * Resolves the asset to play (a [ShortChannel] is replaced by its current program) and starts casting it
 */
object ShortAssetPlayer {

    private suspend fun fetchChannel(id: String): ShortChannel? {
        val res = ExApplication.component.dataProvider.tvApiTransaction().singleAsset(id)
        return res.data as? ShortChannel
    }

    fun playAsset(shortAsset: ShortAsset,
                  startAtPos: ShortStopMarker? = null,
                  fromStart: Boolean? = null,
                  startingPoint: PlayerStartingPoint,
                  playlistParam: String?) {

        ExApplication.component.applicationScope().launch {
            val asset = if (shortAsset is ShortChannel) {
                shortAsset.now ?: fetchChannel(shortAsset.id)?.now ?: shortAsset
            } else shortAsset

            // The replay flag uses the original shortAsset, so a channel counts as replay even
            // after it has been swapped for its program.
            val isReplay = fromStart == true || shortAsset is ShortChannel || shortAsset.isLive()

            ExApplication.component.getMirrorPlayer().getCastPlayer()?.let { chromecastRouter ->
                chromecastRouter.startCasting(asset, startAtPos, isReplay, startingPoint, playlistParam)
            }
        }
    }
}
