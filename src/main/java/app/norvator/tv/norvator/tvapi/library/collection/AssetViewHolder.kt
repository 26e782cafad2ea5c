/*
 * Binds one asset tile in a collection row: title and subtitle text, the show-more label, overlay,
 * image and an optional badge label, then sets a click handler. Every adapter-derived setting is
 * read through bindingAdapter with a safe cast to an interface, so a host adapter lacking that
 * interface yields null or false. bindAssetView is the entry point: it skips placeholders, calls
 * the private bindAsset, then installs a click that either opens the asset or passes a filter
 * component to the adapter's listener.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible

import app.di.members.AssetListAdapter
import app.di.members.AssetViewHolder as BaseAssetViewHolder
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.isAutoPlay
import app.episodes.EpisodeTitleProvider
import app.resources.createIcon
import items.CollectionItem
import items.ItemHolder
import items.ItemInfo
import items.Toggleable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.getAssetLabelOrNull
import app.base.ui.ComponentNavigator
import app.ui.getScreenName
import app.prefs.buildDisplayText

import nl.wellaria.hdaustria.R

class AssetViewHolder(parent: ViewGroup, layoutRes: Int, adapterType: AdapterType) :
    BaseAssetViewHolder(parent, layoutRes, adapterType) {

    private val title = itemView.findViewById<TextView>(R.id.asset_title)
    private val subtitle = itemView.findViewById<TextView>(R.id.asset_subtitle)
    private val showMoreLabel = itemView.findViewById<TextView>(R.id.show_more)
    private val labelView: TextView? = itemView.findViewById(R.id.asset_label)

    /**
     * This is evaluated on every read, so a click uses the adapter's click action as it is at
     * click time, not at bind time.
     */
    private val isAutoPlayEnabled: Boolean
        get() = (bindingAdapter as? AssetListAdapter)?.getClickAction().isAutoPlay

    private val adapterCollectionRow: CollectionRow?
        get() = (bindingAdapter as? CollectionItem)?.collectionRow

    private val adapterFeedId: String?
        get() = (bindingAdapter as? ItemInfo)?.feedID

    private val adapterFeedPosition: Int?
        get() = (bindingAdapter as? ItemInfo)?.feedPos?.invoke()

    private val adapterPlaylist: String?
        get() = (bindingAdapter as? ItemInfo)?.playlist

    private val adapterRowTitle: String?
        get() = (bindingAdapter as? ItemInfo)?.rowTitle

    private val adapterSubtitleProvider: EpisodeTitleProvider?
        get() = (bindingAdapter as? ItemHolder)?.seriesVodSubtitleProvider

    private val adapterSubtitleHidden: Boolean?
        get() = (bindingAdapter as? Toggleable)?.hideSubtitle

    private val adapterTitleHidden: Boolean?
        get() = (bindingAdapter as? Toggleable)?.hideTitle

    private val adapterShowMoreListener: ((LibraryFilterComponent) -> Unit)?
        get() = (bindingAdapter as? CollectionItem)?.filterListener

    /**
     * A missing interface and a null flag both count as not deletable; CollectionAdapter starts
     * with null, so its tiles get false here.
     */
    private val adapterDeletable: Boolean
        get() = (bindingAdapter as? ItemInfo)?.isDeletable ?: false

    private val adapterSeriesGrouped: Boolean
        get() = (bindingAdapter as? ItemHolder)?.isSeriesGrouped ?: false

    /**
     * The title is hidden only when the adapter explicitly sets hideTitle to true, or on the
     * show-more tile; an adapter without Toggleable leaves both texts visible.
     */
    private suspend fun bindAssetTextAsync(asset: ShortAsset, isShowMoreView: Boolean) {
        title?.apply {
            text = asset.title
            isVisible = adapterTitleHidden != true && !isShowMoreView
        }
        subtitle?.apply {
            text = buildDisplayText(asset, adapterSeriesGrouped, adapterDeletable, adapterSubtitleProvider)
            isVisible = text.isNotBlank() && adapterSubtitleHidden != true && !isShowMoreView && !asset.sportEvent
        }
    }

    /**
     * The icon is set once per holder as the show-more label's bottom compound drawable, so every
     * rebind reuses it.
     */
    init {
        showMoreLabel?.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, createIcon(itemView.context, "e95a")
        )
    }

    /**
     * Binds as a regular tile, never as show-more, using the holder's own adapterImageType.
     */
    override fun bind(itemData: ShortAsset, callback: app.di.members.AssetsAdapter.NavAssetListener, list: List<Bundle>?) =
        bindAssetView(itemData, adapterImageType)

    private fun bindAsset(asset: ShortAsset, isShowMoreView: Boolean, imageType: AdapterImageType) {
        // The layout is updated before any content is set. Text binding is then queued on the main
        // dispatcher, so it completes after the overlay and image calls below have run.
        updateLayout()
        showMoreLabel?.apply {
            isVisible = isShowMoreView
            text = translator.translate("sg.ui.action.show_more")
        }
        scope.launch(Dispatchers.Main) { bindAssetTextAsync(asset, isShowMoreView) }
        bindOverlay(asset, isShowMoreView)
        bindAsset(asset, imageType, isShowMoreView)
    }

    fun bindAssetView(shortAsset: ShortAsset, adapterImageType: AdapterImageType, isShowMoreView: Boolean = false) {
        // Placeholders are left untouched: no text, label or click listener is set.
        // CollectionAdapter gives them separate skeleton view types.
        if (shortAsset !is PlaceholderAsset) {
            bindAsset(shortAsset, isShowMoreView, adapterImageType)
            labelView?.applyLabel(shortAsset.getAssetLabelOrNull())
            // The row and listener are captured now, but the row title, playlist, feed position
            // and adapter position are read again when the click happens.
            val adapterCollectionRow = adapterCollectionRow
            val adapterShowMoreListener = adapterShowMoreListener
            itemView.setOnClickListener {

                // Any missing piece falls back to opening the asset. The position passed is
                // 1-based, so the first tile reports 1.
                if (!isShowMoreView || adapterCollectionRow == null || adapterShowMoreListener == null) {
                    ComponentNavigator.openAsset(context, context.getScreenName(), shortAsset, adapterRowTitle, isAutoPlayEnabled, adapterPlaylist, adapterFeedPosition, absoluteAdapterPosition + 1, adapterFeedId)
                } else {
                    val row = adapterCollectionRow
                    val r = if (!row.query.isNullOrBlank()) row else copyRowWithParams(row)
                    adapterShowMoreListener.invoke(LibraryFilterComponent(r.title, r.label, r.query, r.queryParams, adapterImageType))
                }
            }
        }
    }

    // A row without a query is filtered by its collection's name, sort and grouping instead.
    private fun copyRowWithParams(row: CollectionRow): CollectionRow {
        return row.copy(title = row.collection?.name, queryParams = QueryParams(row.collection?.params?.sort, null, row.collection?.params?.group), query = null)
    }

}
