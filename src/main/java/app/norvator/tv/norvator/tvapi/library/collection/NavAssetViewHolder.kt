package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.di.members.AssetViewHolder
import app.di.members.AssetsAdapter.NavAssetListener
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import nl.wellaria.hdaustria.R

/**
 * A navigation card: title and overlay over the card's space; a click hands the nav asset to the
 * adapter's listener. The row title and render type are taken for the row it sits in.
 */
class NavAssetViewHolder(
    parent: ViewGroup,
    adapterType: AdapterType,
    rowTitle: String?,
    renderType: RenderType?,
) : AssetViewHolder(parent, R.layout.nav_asset_item_16_9_layout, adapterType) {
    private val title: TextView? = itemView.findViewById(R.id.asset_title)

    override fun bind(itemData: ShortAsset, callback: NavAssetListener, payloads: List<Bundle>?) {
        updateLayout()
        title?.text = itemData.title
        bindAsset(itemData, AdapterImageType.LANDSCAPE, false)
        bindOverlay(itemData)
        itemView.setOnClickListener { (itemData as? ShortNav)?.let { callback.onNavAssetSelected(it) } }
    }
}
