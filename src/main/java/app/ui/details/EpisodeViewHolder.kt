/*
 * Binds one episode row of a details list. The constructor inflates a landscape or portrait
 * layout. Each bind fills the title, description, label, subtitle, resume progress and poster from
 * the item's short asset, then wires the play and download actions to the adapter callback. The
 * action view gets the shared action model once in init, then receives the current asset on every
 * bind. The subtitle is set inside a coroutine launched on the view's scope rather than inline,
 * while bindDownloadState runs last and handles the download icon and progress.
 */
package app.ui.details

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.details.model.DetailsActionModel
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import app.prefs.buildDateLine
import app.prefs.getNameOrEmpty
import app.prefs.getSubtitle
import app.resources.setColor3
import app.prefs.isDownloadable
import app.prefs.isEnded
import app.common.Translator
import app.config.FeatureConfig
import glide.DarkenTransformation
import app.resources.fontDrawable
import com.bumptech.glide.Glide as GlideApp
import app.image.ImageLoaderUtils
import app.eldavex.loadFallback as getErrorRequest
import items.BindableViewHolder
import items.DiffItem
import items.ItemInfo
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.isInProgress
import tv.norvator.norvator_components.FontImageView
import app.util.getAssetLabelOrNull
import app.util.viewScope
import app.eldavex.inflateLayout
import app.eldavex.setStopMarkerProgress
import app.eldavex.setTextOrHide

class EpisodeViewHolder(parent: ViewGroup, translator: Translator, private val flavorConstants: FeatureConfig, private val isLandscape: Boolean, detailsActionModel: DetailsActionModel, callback: DetailsAdapter.Callback)
    : BindableViewHolder<DiffItem<DetailsItem>, DetailsAdapter.Callback>(parent.inflateLayout(if (isLandscape) R.layout.single_landscape_episode_item else R.layout.single_portrait_episode_item)) {

    companion object {
        fun getSpacing(landscape: Boolean) = if (landscape) 9 else 7
    }

    private val poster: ImageView = itemView.findViewById(R.id.poster)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val labelView: TextView = itemView.findViewById(R.id.asset_label)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val actionView: DetailsActionView = itemView.findViewById(R.id.action_view)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    private val playButton: FontImageView = itemView.findViewById(R.id.play_button)
    private val action: FontImageView = itemView.findViewById(R.id.action)
    private val downloadProgressBar: ProgressBar = itemView.findViewById(R.id.pb_loading)

    init {
        actionView.bind(detailsActionModel, translator, flavorConstants, callback)
    }

    private fun bindDetails(item: DiffItem<DetailsItem>, callback: DetailsAdapter.Callback) {
        val asset = item.data.shortAsset
        val isSportEvent = asset.sportEvent
        // Past assets are playable only once ended, and every other asset kind is always playable.
        // This one flag drives both the play button's visibility and whether a poster tap does
        // anything.
        val isPlayable = asset !is PastAsset || asset.isEnded()

        title.text = asset.title
        description.setTextOrHide(asset.description)

        actionView.bindAsset(item.data.shortAsset, item.data)

        with(labelView) { applyLabel(asset.getAssetLabelOrNull()) }
        // The callback is asked for a description on every bind for as long as the asset's
        // description stays null.
        if (asset.description == null) {
            callback.requestDescription(asset)
        }
        playButton.setVisibility(if (isPlayable) View.VISIBLE else View.GONE)
        // The context is captured here so the coroutine below can build the date line for past
        // assets.
        val ctx = itemView.context

        itemView.viewScope.launch {
            // A sport VOD shows only its subtitle, and any other VOD shows "name (subtitle)". EPG
            // and PVR assets show the name, two spaces, the date line and then the subtitle in
            // parentheses. Any other type sets the subtitle to null.
            when {
                asset is ShortVod && isSportEvent -> "%s".format(asset.getSubtitle())
                asset is ShortVod -> "%s (%s)".format(asset.getNameOrEmpty(), asset.getSubtitle())
                asset is ShortEpg || asset is ShortPvr -> {
                    val dateLine = (asset as PastAsset).buildDateLine(ctx)
                    "%s  %s (%s)".format(asset.getNameOrEmpty(), dateLine, asset.getSubtitle())
                }
                else -> null
            }.also {
                subtitle.text = it
            }
        }

        val marker = item.data.stopMarker
        // The bar shows only when the item has a stop marker, yet setStopMarkerProgress is still
        // called with a null marker.
        progressBar.setVisibility(if (marker == null) View.GONE else View.VISIBLE)
        progressBar.setStopMarkerProgress(marker, asset)
        val imageType = if (isLandscape) AssetImageType.LANDSCAPE else AssetImageType.PORTRAIT
        // The URL is null when no image of the orientation's type is found at medium size; a
        // failed load falls back to the error request, centred inside.
        val image = asset.images.getImageAndPickQuality(imageType, AssetImageSize.MEDIUM)?.url
        GlideApp.with(context).let { ImageLoaderUtils.requestFor(image, it) }
                .skipMemoryCache(false)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .error(poster.getErrorRequest(ImageView.ScaleType.CENTER_INSIDE))
                // translucent black overlay (0x33 alpha)
                .transform(DarkenTransformation(0x33000000))
                .into(poster)

        // The listener is replaced on each bind, so it captures the current asset and playability;
        // taps on unplayable assets are ignored.
        poster.setOnClickListener {
            if (isPlayable) callback.onAssetClicked(asset, true, getAdapterKey())
        }

        bindDownloadState(asset, item, callback)
    }

    /**
     * Returns the bound adapter's imageUrl only when that adapter implements ItemInfo, otherwise
     * null.
     */
    private fun getAdapterKey(): String? = (bindingAdapter as? ItemInfo)?.imageUrl

    private fun bindDownloadState(asset: ShortAsset, item: DiffItem<DetailsItem>, callback: DetailsAdapter.Callback) {
        val currDownload = DownloadState.fromState(item.data.downloadState)
        val assetDownloadable = asset.isDownloadable(flavorConstants)
        // A download state flagged isRed tints the action red; no state or a non-red state gives
        // white.
        val colorInt = if (currDownload != null && currDownload.isRed) Color.RED else Color.WHITE

        action.setVisibility(if (assetDownloadable) View.VISIBLE else View.GONE)
        // Clickability is reset on every bind because the download callback below can switch it
        // off.
        action.setClickable(true)
        if (currDownload != null && currDownload.icon != null) {
            val currIcon = currDownload.icon!!
            // The icon size comes from the dimension resource held by the download state.
            action.setIconSize(context.resources.getDimension(currDownload!!.size).toInt())
            action.setIcon(currIcon, tintColor = colorInt)
        } else {
            // without a state icon, assets that cannot be downloaded only get the download progress hidden
            if (!assetDownloadable) {
                downloadProgressBar.setVisibility(View.GONE)
                // Returning here skips the click listener and progress value updates below, so
                // those keep whatever an earlier bind set.
                return
            }
            // A downloadable asset without a state icon gets the default font glyph, tinted by the
            // same red or white rule.
            action.setImageDrawable(context.fontDrawable("e9a1") {
                setColor3(if (currDownload != null && currDownload.isRed) Color.RED else Color.WHITE)
            });
        }

        // The callback receives a setter so it can toggle the button's clickability while it
        // handles the click.
        action.setOnClickListener { callback.onDownloadClick(currDownload, asset) { action.setClickable(it) } }
        downloadProgressBar.setVisibility(if (currDownload != null && currDownload.isInProgress()) View.VISIBLE else View.GONE)
        // A missing download progress shows as 0.
        downloadProgressBar.progress = item.data.progressOfDownload ?: 0
    }

    override fun bind(item: DiffItem<DetailsItem>, callback: DetailsAdapter.Callback, payloads: List<Bundle>?) {
        // Payloads are ignored, so every bind rebinds the whole row.
        bindDetails(item, callback)
    }
}
