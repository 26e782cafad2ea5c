/*
 * Draws one download row with its poster, title, subtitle, action icon, play button, progress bar
 * and edit-mode check icon. bind unwraps the DownloadHolderData and hands it to bindData, which
 * fills every view and installs the click handlers. A row uses the series layout only when the
 * item is a series and grouping is off, which hides play and progress. Clicks reach the adapter's
 * listener as an item click in NORMAL mode and as a selection change in any other mode.
 */
package app.downloads.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.eldavex.inflateLayout
import app.common.Translator
import app.di.members.AssetViewHolder
import app.download.ui.DownloadFragment
import app.download3.describe
import app.image.setScaledImageBytes
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import com.google.android.material.imageview.ShapeableImageView
import items.BindableViewHolder
import items.DiffItem
import items.ImageItem
import nl.wellaria.hdaustria.R
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.formatTitle
import tv.norvator.download_to_go.exoplayer.model.isInProgress
import tv.norvator.download_to_go.exoplayer.model.isPlayable
import tv.norvator.norvator_components.FontImageView

class DownloadItemViewHolder(
    private val parent: ViewGroup,
    private val translator: Translator,
    private val isSeriesGroupingEnabled: Boolean,
    private val isTablet: Boolean
) : BindableViewHolder<DiffItem<DownloadItemViewHolder.DownloadHolderData>, DownloadsAdapter.AdapterClickListener>(parent.inflateLayout(R.layout.download_item)) {

    /**
     * These views are looked up once per holder, and bindData reuses them on every bind.
     */
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val poster = itemView.findViewById<ShapeableImageView>(R.id.poster)
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)
    private val action = itemView.findViewById<FontImageView>(R.id.action)
    private val checkIcon = itemView.findViewById<FontImageView>(R.id.check_icon)
    private val playButton = itemView.findViewById<FontImageView>(R.id.play_button)
    private val progressBar = itemView.findViewById<ProgressBar>(R.id.pb_loading)


    private fun bindData(
        item: DownloadsAdapterItem,
        mode: DownloadFragment.DownloadMode,
        selected: Boolean,
        callback: DownloadsAdapter.AdapterClickListener,
        progressPayload: Int?
    ) = with(item.downloadStream.downloadItem) {
        // With grouping on, a series item is drawn like a single download.
        val series = item.isSeries && !isSeriesGroupingEnabled
        // The listener captures this bind's mode and selected flag, so the row must be rebound
        // after either one changes.
        itemView.setOnClickListener {
            dispatchItemClick(item, mode, selected, callback)
        }
        playButton.visibility = if (series.not() && isPlayable(state)) View.VISIBLE else View.GONE
        title.text = asset.formatTitle(isSeriesGroupingEnabled)
        // Series rows prefer the series image and fall back to the asset image when it is null.
        val imageBytes = if (series) {
            asset.seriesImage ?: asset.image
        } else {
            asset.image
        }
        poster.setScaledImageBytes(imageBytes, adapterColumns(), computePlaceholderSize())

        subtitle.apply {
            text = buildSubtitle(item)
        }
        bindCheckIcon(mode, selected)
        action.apply {
            // Series rows use a fixed dimension, and other rows use the size resource held by
            // their download state.
            setIconSize(resolveIconSize(series, item.downloadStream.downloadItem))
            visibility = if (series && isTablet) View.GONE else View.VISIBLE
            // The red tint applies only to non-series rows whose state is flagged red.
            setIcon(text = resolveIcon(series, item), tintColor = if (state.isRed && series.not()) Color.RED else Color.WHITE)
            setOnClickListener {
                // In EDIT mode the action does nothing. Outside EDIT, a series row acts like a row
                // click, and other rows pass the formatted title and stream to onActionClick.
                if (series || mode == DownloadFragment.DownloadMode.EDIT) {
                    if (mode != DownloadFragment.DownloadMode.EDIT) {
                        dispatchItemClick(item, mode, selected, callback)
                    }
                } else {
                    callback.onActionClick(asset.formatTitle(isSeriesGroupingEnabled), item.downloadStream)
                }
            }
        }
        progressBar.visibility = if (isInProgress(state) && series.not()) View.VISIBLE else View.GONE
        // A null payload leaves the bar at its last value, which may come from a row bound earlier
        // to this holder.
        progressPayload?.let { progressBar.progress = it }
    }

    // Opens the item in normal mode, otherwise toggles its selection
    private fun dispatchItemClick(
        item: DownloadsAdapterItem,
        mode: DownloadFragment.DownloadMode,
        selected: Boolean,
        callback: DownloadsAdapter.AdapterClickListener
    ) {
        if (mode == DownloadFragment.DownloadMode.NORMAL) {
            callback.onItemClick(item, isSeriesGroupingEnabled)
        } else {
            callback.onSelectionChanged(item.downloadStream, selected, isSeriesGroupingEnabled)
        }
    }

    /**
     * Passes on the adapter's layoutRes when the adapter implements ImageItem, otherwise 0.
     */
    private fun adapterColumns() = (bindingAdapter as? ImageItem)?.layoutRes ?: 0

    private fun computePlaceholderSize(): Int = AssetViewHolder.calculateCardWidth(parent, resolveImageType(), adapterColumns())

    private fun resolveIconSize(series: Boolean, download: DownloadItem): Int {
        val resSize = if (series) {
            R.dimen.downloadInnerIconSize
        } else download.state.size
        return parent.resources.getDimension(resSize).toInt()
    }

    // icon glyph for the action button, depending on grouping and download state
    private fun resolveIcon(series: Boolean, item: DownloadsAdapterItem) = when {
        series -> "e978"
        item.downloadStream.downloadItem.state == DownloadState.COMPLETED -> "e919"
        else -> item.downloadStream.downloadItem.state.icon
    }

    /**
     * WIFI_ONLY_ERROR takes precedence. An ungrouped series with 3 episodes shows "3" plus the
     * sg.ui.episodes text, and a count of 1 uses the singular. A count of 0 falls through to the
     * download's own description.
     */
    private fun buildSubtitle(item: DownloadsAdapterItem): String = when {
        item.downloadStream.downloadItem.state == DownloadState.WIFI_ONLY_ERROR -> translator.translateFormat("sg.ui.download.cellular.disabled")
        isSeriesGroupingEnabled.not() && item.isSeries && item.episodeCount > 1 -> "${item.episodeCount} ${translator.translateFormat("sg.ui.episodes")}"
        isSeriesGroupingEnabled.not() && item.isSeries && item.episodeCount > 0 -> "${item.episodeCount} ${translator.translateFormat("sg.ui.episode")}"
        else -> item.downloadStream.downloadItem.describe(translator)
    }

    /**
     * The icon is shown only in EDIT mode, but its look is set in every mode.
     */
    private fun bindCheckIcon(mode: DownloadFragment.DownloadMode, selected: Boolean) {
        checkIcon.visibility = if (mode == DownloadFragment.DownloadMode.EDIT) View.VISIBLE else View.GONE
        val context = checkIcon.context
        val background = when {
            // Selected rows get a glyph on a circle background, while unselected rows get the
            // unchecked image and lose any background.
            selected -> {
                checkIcon.setIcon(text = "e96c")
                ContextCompat.getDrawable(context, R.drawable.circle_checkbox)
            }
            else -> {
                checkIcon.setImageResource(R.drawable.circle_checkbox_uncheck)
                null
            }
        }
        checkIcon.background = background
    }

    /**
     * Falls back to LANDSCAPE when the adapter is not an ImageItem.
     */
    private fun resolveImageType() = (bindingAdapter as? ImageItem)?.imageType ?: AdapterImageType.LANDSCAPE

    /**
     * Holds everything one row needs, and DownloadDiffCallback reads these fields to match rows
     * and decide rebinds.
     */
    data class DownloadHolderData(
        val item: DownloadsAdapterItem,
        val mode: DownloadFragment.DownloadMode,
        val selected: Boolean,
        val progressState: Int?
    )

    /**
     * Payloads are ignored, so every bind redraws the whole row.
     */
    override fun bind(itemData: DiffItem<DownloadHolderData>, callback: DownloadsAdapter.AdapterClickListener, payloads: List<Bundle>?) {
        itemData.data.run {
            bindData(item, mode, selected, callback, progressState)
        }
    }

    companion object
}
