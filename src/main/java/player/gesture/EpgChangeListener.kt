package player.gesture

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg

/**
 * Told when the programme being watched changes.
 */
interface EpgChangeListener {
    fun onEpgChanged(epg: ShortEpg, isRestart: Boolean)
    fun onNextAsset(asset: ShortAsset)
}
