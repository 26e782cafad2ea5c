/*
 * Binds a short asset into a 16:9 sports event card, setting its title, label, overlay and
 * landscape image. A click opens the asset, passing the binding adapter's title and query when
 * that adapter is a QueryAdapter. bind is the entry point and hands off to bindViews.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import adapters.QueryAdapter
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.base.ui.ComponentNavigator
import kotlinx.coroutines.launch
import app.di.members.AssetsAdapter.NavAssetListener
import app.di.members.AssetViewHolder
import nl.wellaria.hdaustria.R
import app.ui.getScreenName
import app.util.getAssetLabelOrNull
import app.util.viewScope

class SportsEventViewHolder(
    parent: ViewGroup,
    adapterType: AdapterType,
) : AssetViewHolder(parent, R.layout.sports_event_item_16_9_layout, adapterType) {
    /**
     * Both views are nullable lookups, and every use is null-safe.
     */
    private val title: TextView? = itemView.findViewById(R.id.asset_title)
    private val labelView: TextView? = itemView.findViewById(R.id.asset_label)

    private fun bindTitleText(asset: ShortAsset) {
        title?.text = asset.title
    }

    /**
     * updateLayout runs first. The title is set inside a coroutine on the item view's scope, while
     * the other bindings happen synchronously.
     */
    private fun bindViews(shortAsset: ShortAsset) {
        updateLayout()
        val itemView = itemView
        itemView.viewScope().launch { bindTitleText(shortAsset) }
        labelView?.applyLabel(shortAsset.getAssetLabelOrNull())
        bindOverlay(shortAsset)
        bindAsset(shortAsset, AdapterImageType.LANDSCAPE, false)
        // The listener is replaced on each bind so it always captures the current asset.
        itemView.setOnClickListener {
            ComponentNavigator.openAsset(
                context,
                context.getScreenName(),
                shortAsset,
                adapterTitle(),
                true,
                adapterQuery()
            )
        }
    }

    /**
     * Null when the binding adapter is not a QueryAdapter or the holder is unbound.
     */
    private fun adapterTitle(): String? = (bindingAdapter as? QueryAdapter)?.title

    private fun adapterQuery(): String? = (bindingAdapter as? QueryAdapter)?.query

    /**
     * Every bind does a full rebind through bindViews.
     */
    override fun bind(itemData: ShortAsset, callback: NavAssetListener, payloads: List<Bundle>?) = bindViews(itemData)

    companion object
}
