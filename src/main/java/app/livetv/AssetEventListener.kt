/*
 * Contract for reporting card position changes and asset selections; LiveTvFragment implements it.
 */
package app.livetv

import app.norvator.tv.norvator.model.tvapi.ShortAsset

interface AssetEventListener {
    fun onPositionChanged(viewHolderPosition: Int)

    fun onAssetSelected(asset: ShortAsset)
}
