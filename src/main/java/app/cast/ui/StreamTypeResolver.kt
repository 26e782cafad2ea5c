/*
 * Maps a playing asset, or a text label, to a StreamType.
 */
package app.cast.ui

import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortCatchup
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType

object StreamTypeResolver {
    @JvmStatic
    fun resolveStreamType(asset: ShortAsset, restart: Boolean, startingPoint: PlayerStartingPoint? = null): StreamType = when {
        restart -> StreamType.RESTART
        startingPoint == PlayerStartingPoint.TRAILER -> StreamType.TRAILER
        asset is ShortEpg -> when {
            asset.endTime < System.currentTimeMillis() -> StreamType.REPLAY
            else -> StreamType.LIVE_TV
        }

        asset is ShortVod -> StreamType.VOD
        asset is ShortPvr -> StreamType.PVR
        // Catchup assets map to TRAILER, and anything unmatched falls back to LIVE_TV.
        asset is ShortCatchup -> StreamType.TRAILER
        else -> StreamType.LIVE_TV
    }

    @JvmStatic
    fun fromLabel(streamType: String) = when (streamType) {
        "Catchup" -> StreamType.TRAILER
        "Channel" -> StreamType.LIVE_TV
        "Restart" -> StreamType.RESTART
        "EPG" -> StreamType.REPLAY
        "PVR" -> StreamType.PVR
        "VOD" -> StreamType.VOD
        else -> StreamType.REPLAY
    }
}
