/*
 * Groups the data used to start playback of a short asset; the stop marker, playlist parameter and
 * preferred subtitle and audio may be null.
 */
package app.playback

import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

data class ShortAssetData(
    val asset: ShortAsset,
    val stopMarker: ShortStopMarker?,
    val isLive: Boolean,
    val startingPoint: PlayerStartingPoint,
    val playlistParam: String?,
    val preferredSubtitles: String?,
    val preferredAudio: String?
)
