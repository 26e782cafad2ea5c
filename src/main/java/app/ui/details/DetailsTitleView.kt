/*
 * Fills a details header from a DetailsItem. setData first picks pre-title and subtitle text by
 * asset subtype. It then binds title, rating categories, description and label from either the
 * episode or the parent asset, loads two images from the poster URL, and updates the deal text,
 * rent button, progress indicator, episode line and series line, in a fixed order. Clicks on cast,
 * back and rent go to the DetailsAdapter.Callback, and the cast icon is bound by the
 * MenuIconController each time the view attaches. All displayed state lives in child views looked
 * up by id, so setData can be called again for a new item.
 */
package app.ui.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updatePadding
import app.eldavex.applyMatchWidthWrapHeight
import app.eldavex.durationMillis
import app.eldavex.fallbackDrawable as fallbackDrawable2
import app.eldavex.inflateLayout
import app.eldavex.setStopMarkerProgress
import app.eldavex.setTextOrHide
import app.asset.formatDateTime
import app.common.Translator
import app.di.ViewIds
import app.image.ImageLoaderUtils
import app.image.ImageRequestFactory
import app.image.GradientMaskTransformation
import app.image.applyScaleType
import app.prefs.buildTextWithIconsOrDefaults
import app.prefs.getAge2
import app.prefs.getNameOrEmpty
import app.prefs.getSubtitle
import app.prefs.hasHdQuality
import app.prefs.hasValidDeals
import app.prefs.isEndedOrLive
import app.resources.FontIconDrawable
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.view.ShowMoreTextView
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import app.ui2.MenuIconController
import app.util.getAssetLabelOrNull
import app.util.viewScope
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.button.MaterialButton
import glide.DarkenTransformation
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView
import transformations.BitmapTransformer

class DetailsTitleView @JvmOverloads constructor(
    private val translator: Translator,
    private val callback: DetailsAdapter.Callback,
    private val componentIconProvider: MenuIconController,
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * Assigned in init right after inflation, and used again in onAttachedToWindow to bind the
     * cast icon.
     */
    private val castButton: AppCompatImageView

    init {
        // Inflation must come first, because every findViewById below, including castButton, looks
        // up children added here.
        inflateLayout(R.layout.details_title_container_view, true).applyMatchWidthWrapHeight()

        castButton = findViewById(R.id.cast)

        // This one dimension pads the left, top and right sides; updatePadding leaves the bottom
        // padding as it was.
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.spaceDouble)

        findViewById<ConstraintLayout>(ViewIds.details_title_container).apply {
            updatePadding(
                left = verticalPadding,
                top = verticalPadding,
                right = verticalPadding,
            )
        }
        // The method reference ignores the clicked view and only notifies the callback.
        castButton.setOnClickListener(::onCastClick)
    }

    private fun onCastClick(view: View) {
        callback.onCastClick()
    }

    private fun onBackClick(view: View) {
        callback.onBackClick()
    }

    private fun onRentClick(view: View) {
        callback.onRentClick()
    }

    /**
     * Returns null when there is no episode or the episode is a sport event, so sport events get
     * no label prefix in setEpisodeInfo.
     */
    private fun getEpisodeLabel(detailsItem: DetailsItem): String? {
        return detailsItem.episode?.takeIf { it.sportEvent.not() }?.let { getNameOrEmpty(it) }
    }

    /**
     * Splits whole minutes into hours and minutes and picks a translation key: 135 gives 2 and 15
     * with the "hm" key, 120 gives 2 with the "h" key, and 45 gives 45 with the "m" key.
     */
    private fun formatTimeLeft(minutes: Long): String {
        val hours = minutes / 60
        val mins = minutes % 60
        return when {
            hours > 0 && mins > 0 -> translator.translateFormat("sg.ui.stopmarker.timeleft.hm", hours, mins)
            hours > 0 -> translator.translateFormat("sg.ui.stopmarker.timeleft.h", hours)
            else -> translator.translateFormat("sg.ui.stopmarker.timeleft.m", mins)
        }
    }

    /**
     * The total comes from the stop marker's non-zero duration, else the passed duration, else 0,
     * and the stop position is subtracted. For example, 5,400,000 minus 1,800,000 leaves 3,600,000
     * ms, which is 60 minutes, shown as 1 with the "h" key. A result of zero or less returns null.
     * A remainder under one minute still counts as positive, and formats as 0 with the "m" key.
     */
    private fun getRemainingTimeText(detailsItem: DetailsItem, duration: Long?): String? {
        val totalDurationMillis = detailsItem.stopMarker?.nonZeroDuration ?: duration ?: 0L
        val positionMillis = totalDurationMillis - (detailsItem.stopMarker?.position ?: 0L)
        val remainingMillis = positionMillis
        val remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis)
        return if (remainingMillis > 0) {
            formatTimeLeft(remainingMinutes)
        } else {
            null
        }
    }

    /**
     * Channel-based assets show the channel title as pre-title; series callers pass a null
     * timestamp instead of a start time.
     */
    private fun bindChannelInfo(item: ShortAssetWithChannel, timestamp: Long?) {
        DetailsFormatter.bindText(findViewById<TextView>(ViewIds.pre_title), item.channelTitle)
        DetailsFormatter.bindText(findViewById<TextView>(ViewIds.subtitle), timestamp?.formatDateTime(context))
    }

    /**
     * The pre-title prefers the asset owner's name over the plain owner field. The year is written
     * only when positive; otherwise both subtitle views keep whatever they held before.
     */
    private fun bindVodInfo(item: VodAsset, timestamp: Int) {
        DetailsFormatter.bindText(findViewById<TextView>(ViewIds.pre_title), item.assetOwner?.name ?: item.owner)

        if (timestamp > 0) {
            DetailsFormatter.bindText(findViewById<TextView>(ViewIds.subtitle), "%d".format(timestamp))
            DetailsFormatter.bindText(findViewById<TextView>(ViewIds.series_subtitle), "%d".format(timestamp))
        }
    }

    /**
     * Writes the formatted date to the series subtitle and then the asset subtitle to the series
     * duration view.
     */
    private fun bindSeriesSubtitle(seriesInfo: ShortAsset, timestamp: Long) {
        DetailsFormatter.bindText(findViewById<TextView>(ViewIds.series_subtitle), timestamp.formatDateTime(context))
        setDurationForSeriesInfo(seriesInfo)
    }

    /**
     * Channels get only a title here; rating, description and label views are left untouched for
     * them.
     */
    private fun bindAssetInfo(asset: ShortAsset, description: String?, ratingCategories: List<String>, rating: Int, assetLabel: AssetLabel?) {
        DetailsFormatter.bindText(findViewById<TextView>(ViewIds.title), asset.title)
        if (asset is ShortChannel) return

        setRatingCategories(ratingCategories, rating)
        setDescription(description)
        findViewById<TextView>(ViewIds.asset_label).applyLabel(assetLabel)
    }

    /**
     * The same text goes into both rating views, and both are hidden when the built text is null
     * or empty.
     */
    private fun setRatingCategories(ratingCategories: List<String>, rating: Int) {
        val value = context.buildTextWithIconsOrDefaults(ratingCategories, rating)
        val elementToShow = findViewById<TextView>(ViewIds.rating_categories)
        elementToShow.visibility = if (value != null && value.isNotEmpty()) VISIBLE else GONE
        elementToShow.text = value
        val otherElement = findViewById<TextView>(ViewIds.secondary_rating_categories)
        otherElement.visibility = if (value != null && value.isNotEmpty()) VISIBLE else GONE
        otherElement.text = value
    }

    /**
     * Deal names are joined with "/" after dropping null names: names "A", null and "B" become
     * "A/B". A null deal list leaves the view unchanged, while an empty list binds an empty
     * string.
     */
    private fun setDealInfo(asset: ShortAsset) {
        asset.deals?.let { deals ->
            var value = ""
            deals.mapNotNull(AssetDeal::name).forEachIndexed { i, name ->
                value += if (i != 0) "/$name" else name
            }
            DetailsFormatter.bindText(findViewById<TextView>(ViewIds.deal), value)
        }
    }

    private fun setDescription(description: String?) {
        findViewById<ShowMoreTextView>(ViewIds.description).setTextOrHide(description)
    }

    private fun setDurationForSeriesInfo(seriesInfo: ShortAsset) {

        findViewById<TextView>(ViewIds.series_duration).apply {
            val text = seriesInfo.getSubtitle()
            setText(text)
            visibility = if (text.isNullOrBlank()) GONE else VISIBLE
        }
    }

    /**
     * Inside buildString, isBlank checks the builder itself, so the two-space separator is added
     * only after a non-blank episode label.
     */
    private fun setEpisodeInfo(detailsItem: DetailsItem) {
        findViewById<TextView>(ViewIds.episode).apply {
            val value = buildString {
                append(getEpisodeLabel(detailsItem) ?: "")
                if (!isBlank()) append("  ")
                append(detailsItem.episode?.title.orEmpty())
            }
            setTextOrHide(value)

            // setTextOrHide settles visibility from the text first; the line then stays visible
            // only if the button model asks for episode info.
            visibility =
                if (visibility == VISIBLE && detailsItem.buttonModel?.shouldShowEpisodeInfo == true) VISIBLE
                else GONE
        }
    }

    /**
     * The background uses a center crop plus DarkenTransformation with a translucent black ARGB
     * value. If that load fails, the fallback drawable is shown center-inside.
     */
    private fun setPosterAndBackground(detailsItem: DetailsItem) {
        ImageLoaderUtils.requestFor(detailsItem.posterUrl, ImageRequestFactory.with(context))
            .skipMemoryCache(false)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .error(ImageRequestFactory.with(context).load(fallbackDrawable2(context)).applyScaleType(ImageView.ScaleType.CENTER_INSIDE))
            .transform(
                CenterCrop(),
                DarkenTransformation(0x33000000)
            )
            .into(findViewById<ImageView>(ViewIds.background))

        // The back click listener is wired here, so it exists only after setData has run once.
        findViewById<FontImageView>(ViewIds.back).setOnClickListener(::onBackClick)

        // The poster is loaded from the same URL, with a center crop, BitmapTransformer(40) and a
        // gradient mask, and has no error fallback.
        ImageLoaderUtils.requestFor(detailsItem.posterUrl, ImageRequestFactory.with(context))
            .load(detailsItem.posterUrl)
            .skipMemoryCache(false)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .transform(
                CenterCrop(),
                BitmapTransformer(40),
                GradientMaskTransformation()
            ).into(findViewById<AppCompatImageView>(ViewIds.poster))
    }

    /**
     * The episode, when present, supplies the duration used if the stop marker has none, and it is
     * also the asset the progress bar is drawn against.
     */
    private fun setProgressIndicatorInfo(detailsItem: DetailsItem) {
        val currentAsset = detailsItem.episode ?: detailsItem.shortAsset
        findViewById<TextView>(ViewIds.remainingTime).setTextOrHide(getRemainingTimeText(detailsItem, currentAsset.durationMillis))
        findViewById<ProgressBar>(ViewIds.progress_bar).setStopMarkerProgress(detailsItem.stopMarker, currentAsset)
    }

    /**
     * The bar and the remaining-time text are shown only for an unfinished stop marker while the
     * player is not playing; their contents are computed only in that case.
     */
    private fun setProgressIndicatorVisibility(detailsItem: DetailsItem) {
        val hasUnfinishedStopMarker = detailsItem.buttonModel?.hasUnfinishedStopMarker ?: false
        val shouldBeVisible = hasUnfinishedStopMarker && detailsItem.isPlayerPlaying.not()
        findViewById<ProgressBar>(ViewIds.progress_bar).visibility = if (shouldBeVisible) VISIBLE else GONE
        findViewById<TextView>(ViewIds.remainingTime).visibility = if (shouldBeVisible) VISIBLE else GONE
        if (shouldBeVisible) {
            setProgressIndicatorInfo(detailsItem)
        }
    }

    /**
     * The rent button's visibility comes from isRentVisible, but it is disabled whenever the
     * player is playing.
     */
    private fun setRentModel(detailsItem: DetailsItem) {
        DetailsFormatter.bindText(findViewById<TextView>(ViewIds.availability), DetailsFormatter.getSubtitle(detailsItem))

        val rentBtn = findViewById<MaterialButton>(ViewIds.rent_button)
        rentBtn.visibility = if (isRentVisible(detailsItem)) VISIBLE else GONE

        findViewById<MaterialButton>(ViewIds.rent_button).isEnabled = detailsItem.isPlayerPlaying.not()
        findViewById<MaterialButton>(ViewIds.rent_button).text = detailsItem.buttonModel?.title
        // The icon is cleared when the model has none, so an icon from an earlier setData call
        // does not remain on the button.
        detailsItem.buttonModel?.icon?.let { iconFont ->
            findViewById<MaterialButton>(ViewIds.rent_button).icon = FontIconDrawable.Builder(context, iconFont).apply { color = context.getColor(R.color.solid_button_text_color_selector) }.build()
        } ?: run { findViewById<MaterialButton>(ViewIds.rent_button).icon = null }
        findViewById<MaterialButton>(ViewIds.rent_button).setOnClickListener(::onRentClick)
        setProgressIndicatorVisibility(detailsItem)
    }

    /**
     * Only episode assets touch this view, showing "name (subtitle)", or "(subtitle)" when the
     * name is null; for other assets the view keeps its current state.
     */
    private fun setSecondarySubtitle(asset: ShortAsset) {
        if (asset is EpisodeAsset) {
            val assetName = getNameOrEmpty(asset)
            with(findViewById<TextView>(ViewIds.secondary_subtitle)) {
                visibility = VISIBLE
                text = assetName?.let { "%s (%s)".format(assetName, asset.getSubtitle()) } ?: "(${asset.getSubtitle()})"
            }
        }
    }

    /**
     * Always swaps the series panel in for the non-series panel; the quality icon follows whether
     * the parent asset has HD quality.
     */
    private fun setSeriesInfo(detailsItem: DetailsItem) {
        with(findViewById<LinearLayout>(ViewIds.series_info)) {
            visibility = VISIBLE
        }
        with(findViewById<ConstraintLayout>(ViewIds.no_series_info)) {
            visibility = GONE
        }
        with(findViewById<FontImageView>(ViewIds.quality_icon)) {
            visibility = if (detailsItem.shortAsset.hasHdQuality()) VISIBLE else GONE
        }

        setSeriesLabels(detailsItem)
    }

    /**
     * The first match wins: a sport event on the episode, or on the parent, takes precedence over
     * the VOD type checks.
     */
    private fun setSeriesLabels(detailsItem: DetailsItem) {
        val shortAsset = detailsItem.shortAsset
        val currentAsset = detailsItem.episode ?: shortAsset

        when {
            currentAsset.sportEvent -> setSportsEventInfo(currentAsset)
            shortAsset is ShortSeriesVod -> setVodSeriesInfo(detailsItem)
            shortAsset is ShortVod -> setVodAssetInfo(shortAsset)
            else -> setSeriesPvrOrEpgInfo(currentAsset)
        }
    }

    /**
     * Only PastAsset carries a start time to show; any other asset leaves the series subtitle and
     * duration unchanged.
     */
    private fun setSeriesPvrOrEpgInfo(currentAsset: ShortAsset) {
        if (currentAsset is PastAsset) {
            bindSeriesSubtitle(currentAsset, currentAsset.startTime)
        }
    }

    private fun setSportsEventInfo(currentAsset: ShortAsset) {
        setDurationForSeriesInfo(currentAsset)
    }

    private fun setVodAssetInfo(shortAsset: ShortAsset) {
        setDurationForSeriesInfo(shortAsset)
        findViewById<TextView>(ViewIds.episode).visibility = GONE
    }

    /**
     * A count above 1 uses the plural key and otherwise the singular one: 3 shows "3 " followed by
     * the plural text. A count of 0 hides the view.
     */
    private fun setVodSeriesInfo(detailsItem: DetailsItem) {
        val count = detailsItem.numberOfSeasons
        val seasons = translator.translateFormat(if (count > 1) "sg.ui.seasons" else "sg.ui.season")

        findViewById<TextView>(ViewIds.series_duration).apply {
            visibility = if (count > 0) VISIBLE else GONE
            text = "$count $seasons"
        }
    }

    /**
     * The expand label is set again on every setData call from the translator.
     */
    private fun setShowMoreText() {
        findViewById<ShowMoreTextView>(ViewIds.description).apply {
            expandButtonText = translator.translateFormat("sg.ui.action.more")
        }
    }

    // Non-EPG assets only need a visible button model; EPG assets must also pass both checks.
    private fun isRentVisible(detailsItem: DetailsItem): Boolean =
        detailsItem.buttonModel?.visible == true &&
            ((detailsItem.shortAsset as? ShortEpg)?.isEndedOrLive ?: true) &&
            ((detailsItem.shortAsset as? ShortEpg)?.hasValidDeals() ?: true)

    /**
     * Launched in the view's scope on each attach, so the cast icon is bound again whenever the
     * view returns to a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewScope().launch {
            componentIconProvider.bindCastIcon(castButton)
        }
    }

    fun setData(detailsItem: DetailsItem) {
        setShowMoreText()

        val shortAsset = detailsItem.shortAsset
        val episode = detailsItem.episode

        // The when has no else branch, so any other asset subtype skips pre-title and subtitle
        // binding. The series cases use the episode only when it has the matching EPG or PVR type.
        when (shortAsset) {
            is ShortChannel -> setData(shortAsset)
            is ShortEpg -> bindChannelInfo(shortAsset, shortAsset.startTime)
            is ShortSeriesEpg -> bindChannelInfo(episode as? ShortEpg ?: shortAsset, null)
            is ShortVod -> bindVodInfo(shortAsset, shortAsset.year)
            is ShortSeriesVod -> bindVodInfo(shortAsset, shortAsset.year)
            is ShortPvr -> bindChannelInfo(shortAsset, shortAsset.startTime)
            is ShortSeriesPvr -> bindChannelInfo(episode as? ShortPvr ?: shortAsset, null)
        }

        detailsItem.apply {
            // For example, with episode info requested and an episode present, the description,
            // rating categories and label come from the episode. The title and age always come
            // from the parent asset.
            val assetToUseForInfo = if (buttonModel?.shouldShowEpisodeInfo == true && episode != null) episode else shortAsset
            bindAssetInfo(shortAsset, assetToUseForInfo.description, assetToUseForInfo.ratingCategories.orEmpty(), shortAsset.getAge2(), assetToUseForInfo.getAssetLabelOrNull())
            setPosterAndBackground(this)
            setSecondarySubtitle(shortAsset)
            setDealInfo(shortAsset)
            setRentModel(this)
            // setSeriesInfo runs after setEpisodeInfo, so for a ShortVod the episode line ends up
            // hidden whatever setEpisodeInfo decided.
            setEpisodeInfo(this)
            setSeriesInfo(this)
        }
    }

    /**
     * The channel overload sets only the title; the rest of setData still runs afterwards.
     */
    private fun setData(channel: ShortChannel) {
        DetailsFormatter.bindText(findViewById<TextView>(ViewIds.title), channel.title)
    }
}
