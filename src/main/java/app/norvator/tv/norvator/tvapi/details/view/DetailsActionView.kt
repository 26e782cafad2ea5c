/*
 * Builds and updates a horizontal row of action buttons (record, remove recordings, remove,
 * reminder, bookmark, trailer, download) for an asset on a details screen. `bind` stores the label
 * model, translator, feature config and callback, and writes the static labels. `setData` or
 * `bindAsset` then picks setup steps by asset subtype; each step sets a button's visibility, icon
 * and click listener, and clicks are forwarded to the stored callback. Call `bind` first: the
 * setup steps read the translator and config to attach showcase tips, and `recordingLabel` reads
 * the model. The row hides itself when no button ends up visible.
 */
package app.norvator.tv.norvator.tvapi.details.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible

import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity

import app.di.ViewIds

import app.eldavex.inflateLayout
import app.eldavex.setStartDrawable

import app.config.FeatureConfig

import app.ui.resolveAccentOrSecondaryColor

import app.resources.createIcon
import app.resources.setColor3
import app.resources.setSizeDp

import app.ui.details.DownloadItemActionView

import app.common.Translator

import app.details.model.DetailsActionModel

import app.ui2.ShowcaseTips

import app.prefs.isEnded
import app.prefs.isFuture
import app.prefs.isFutureOrLive

import nl.wellaria.hdaustria.R

import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.isInProgress

class DetailsActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

  /**
   * These stay null until `bind` runs; every use checks for null, so binding an asset earlier
   * still works but adds no tips and no remove label.
   */
  private var translator: Translator? = null
  private var flavorConstants: FeatureConfig? = null
  private var callback: DetailsAdapter.Callback? = null
  private var model: DetailsActionModel? = null

  init {
    inflateLayout(R.layout.details_action_container_view, true)

    orientation = HORIZONTAL
    setPadding(
        context.resources.getDimensionPixelSize(R.dimen.spaceDouble),
        context.resources.getDimensionPixelSize(R.dimen.spaceTriple),
        context.resources.getDimensionPixelSize(R.dimen.spaceDouble),
        context.resources.getDimensionPixelSize(R.dimen.spaceDouble)
    )
    gravity = Gravity.START
    // The divider drawable appears only between visible children, so hidden buttons leave no extra
    // gap.
    showDividers = SHOW_DIVIDER_MIDDLE
    dividerDrawable = ContextCompat.getDrawable(context, R.drawable.div_double_linear_layout)

    // The remove button's icon never depends on the item, so it is set once here rather than in
    // each setup pass.
    findViewById<TextView>(ViewIds.remove_item).setStartDrawable(createIcon(context, removeRecordingsIcon) {
      setSizeDp(24)
    })
  }

  fun bindAsset(asset: ShortAsset, item: DetailsItem) {
    // A channel is handled through its current programme; when `now` is null, no EPG actions are
    // set up for it.
    when (asset) {
      is ShortChannel -> asset.now?.let { setupEpgActions(it as ShortEpg, item) }
      is ShortEpg -> setupEpgActions(asset, item)
      is ShortPvr -> setupPvrActions(asset, item)
      is ShortVod -> setupVodActions(asset, item)
    }

    // The EPG and VOD setups add a bookmark only for non-series assets, so this line adds the
    // bookmark for series episodes, except recordings.
    if (item.isSeriesWithEpisode && asset.type != AssetType.PVR) setupBookmarkAction(asset, item)

    setupDownloadAction(asset, item)

    // This runs after all setup steps, so the row takes no space when none of its buttons applies.
    visibility = if (children.any { it.visibility == VISIBLE }) VISIBLE else GONE
  }

  fun setData(item: DetailsItem) {
    // An episode, when present, is preferred to the series-level asset.
    bindAsset(item.episode ?: item.shortAsset, item)
  }

  private fun setupPvrActions(asset: ShortPvr, item: DetailsItem) {
    // A series episode gets the full recording controls. A single finished recording shows only
    // the remove button and hides the other three.
    if (item.isSeriesWithEpisode) {

      setupRecordingActions(asset, item)
    } else if (item.isRecorded) {
      findViewById<TextView>(ViewIds.remove_item).apply {
        isVisible = true
        setOnClickListener {
          callback?.onPvrClick(asset)
        }
      }

      findViewById<TextView>(ViewIds.recordings_item).isVisible = false
      findViewById<TextView>(ViewIds.remove_recordings_item).isVisible = false
      findViewById<TextView>(ViewIds.reminder_item).isVisible = false
    }
    // Each setup path ends by asking the host activity to show pending showcase tips.
    updateActivityState()
  }

  private fun setupEpgActions(asset: ShortEpg, item: DetailsItem) {
    setupRecordingActions(asset, item)
    setupReminderAction(asset, item)
    if (!asset.hasSeries) {
      setupBookmarkAction(asset, item)
    }
    updateActivityState()
  }

  private fun setupVodActions(asset: ShortVod, item: DetailsItem) {
    if (!asset.hasSeries) {
      setupBookmarkAction(asset, item)
    }

    if (asset.hasTrailer) {
      setTrailerItem(asset)
    }
    updateActivityState()
  }

  private fun setupRecordingActions(asset: ShortAsset, item: DetailsItem) {

    // The source asset counts as finished only if it is a `PastAsset` that has ended. Any other
    // type gives false, which keeps the default record text and icon.
    val isPastAsset = (item.episode ?: item.shortAsset) as? PastAsset
    val isRecordingTextVisible = (isPastAsset?.isEnded() == true)

    // A value that is not a `PastAsset` counts as future here. Example: a VOD asset gives null, so
    // `futureAssetOrReminder` is true and "remove recordings" stays hidden.
    val isFutureAsset = (item.episode ?: item.shortAsset) as? PastAsset
    val futureAssetOrReminder = isFutureAsset == null || isFutureAsset.isFuture()

    val recordingIcon = createIcon(
        context, recordingIconCode(item, isRecordingTextVisible)
    ) {
      setColor3(resolveAccentOrSecondaryColor(context, isRecordingHighlighted(item)))
      setSizeDp(24)
    }

    val removeIcon = createIcon(
        context,
        removeRecordingsIcon
    ) {
      setColor3(resolveAccentOrSecondaryColor(context, false))
      setSizeDp(24)
    }

    findViewById<TextView>(ViewIds.recordings_item).apply {
      text = recordingLabel(item, isRecordingTextVisible)

      isVisible = item.shouldShowRecordingIcon
      setStartDrawable(recordingIcon)
      setOnClickListener {
        // When the whole series is recorded, the click passes the series asset rather than the
        // episode.
        callback?.onRecordClick(if (item.isSeriesRecorded) item.shortAsset else asset)
      }

      // Local copies of the mutable properties let Kotlin smart-cast them to non-null.
      val translator = translator
      val flavorConstants = flavorConstants
      if (translator != null && flavorConstants != null) {
        val activity = context as? TvApiDetailsActivity
        if (activity != null) {
          ShowcaseTips.configureTip(
              "recordings", translator, flavorConstants, this, activity.showcaseController()
          )
        }
      }
    }

    findViewById<TextView>(ViewIds.remove_recordings_item).apply {
      text = item.removeRecordingLabel
      // Removal is offered only for assets that are already live or past.
      isVisible = item.shouldShowRemoveRecordingsButton && !futureAssetOrReminder
      setStartDrawable(removeIcon)
      setOnClickListener {
        callback?.onRemoveRecordingsClick(item.shortAsset)
      }

      val translator = translator
      val flavorConstants = flavorConstants
      if (translator != null && flavorConstants != null) {
        val activity = context as? TvApiDetailsActivity
        if (activity != null) {
          ShowcaseTips.configureTip(
              "recordings", translator, flavorConstants, this, activity.showcaseController()
          )
        }
      }
    }

    // The recording controls take over from the single remove button, so that button is hidden.
    findViewById<TextView>(ViewIds.remove_item).isVisible = false
  }

  private fun setupReminderAction(asset: ShortEpg, item: DetailsItem) {
    // Both the icon glyph and the accent colour switch on whether a reminder exists.
    val reminderIcon = createIcon(context, if (item.hasReminder) "e972" else "e932") {
      setColor3(resolveAccentOrSecondaryColor(context, item.hasReminder))
      setSizeDp(24)
    }

    findViewById<TextView>(ViewIds.reminder_item).apply {
      // Reminders make sense only for programmes that have not started yet.
      isVisible = asset.isFuture()
      setStartDrawable(reminderIcon)
      setOnClickListener { callback?.onReminderClick(asset) }

      val translator = translator
      val flavorConstants = flavorConstants
      if (translator != null && flavorConstants != null) {
        val activity = context as? TvApiDetailsActivity
        if (activity != null) {
          ShowcaseTips.configureTip(
              "reminder", translator, flavorConstants, this, activity.showcaseController()
          )
        }
      }
    }
  }

  private fun setupBookmarkAction(asset: ShortAsset, item: DetailsItem) {
    val bookmarkIcon = createIcon(context, if (item.hasBookmark) "e96c" else "e96b") {
      setColor3(resolveAccentOrSecondaryColor(context, item.hasBookmark))
      setSizeDp(24)
    }

    findViewById<TextView>(ViewIds.bookmark_item).apply {
      isVisible = true
      setStartDrawable(bookmarkIcon)
      setOnClickListener { callback?.onBookmarkClick(asset) }
      val translator = translator
      val flavorConstants = flavorConstants
      if (translator != null && flavorConstants != null) {
        val activity = context as? TvApiDetailsActivity
        if (activity != null) {
          ShowcaseTips.configureTip(
              "bookmark", translator, flavorConstants, this, activity.showcaseController()
          )
        }
      }
    }
  }

  private fun setupDownloadAction(asset: ShortAsset, item: DetailsItem) {
    val downloadState = DownloadState.fromState(item.downloadState)
    if (!item.isDownloadAvailable) {
      return
    }
    // For an in-progress download, the icon is a live progress view drawn off-screen. It is laid
    // out as an `iconSize` square and captured at double resolution. The result is then scaled
    // back down. Example: an iconSize of 48 px gives a 96×96 capture, scaled to 48×48.
    val drawable: Drawable = if (downloadState != null && downloadState.isInProgress()) {
      val iconSize = context.resources.getDimension(R.dimen.downloadProgressIconSize).toInt()
      DownloadItemActionView(context).apply {
        downloadState?.let {
          // Missing progress is drawn as 0.
          bindState(item.progressOfDownload ?: 0, it)
        }
        isDrawingCacheEnabled = true
        measure(iconSize, iconSize)
        layout(0, 0, iconSize, iconSize)
        buildDrawingCache()
      }.let {
        val resources = context.resources
        val bitmap = captureBitmap(it)
        val scaledBitmap = bitmap?.let { source -> Bitmap.createScaledBitmap(source, iconSize, iconSize, true) }
        BitmapDrawable(resources, scaledBitmap)
      }
    } else {
      // Other states use the state's own glyph, or the default download glyph when there is no
      // state.
      createIcon(context, downloadState?.icon ?: "e9a1") {
        setSizeDp(24)
      }
    }


    findViewById<TextView>(ViewIds.download_item).apply {
      isClickable = true
      isVisible = true


      setStartDrawable(drawable)
      setOnClickListener {

        // The callback gets a lambda that sets this button's clickability, so the handler can
        // block or allow further taps.
        callback?.onDownloadClick(downloadState, asset) {
          isClickable = it
        }
      }
    }
  }

  private fun setTrailerItem(shortVod: ShortVod) {
    val trailerIcon = createIcon(context, "e969") {
      setColor3(resolveAccentOrSecondaryColor(context, false))
      setSizeDp(24)
    }
    findViewById<TextView>(ViewIds.trailer_item).apply {
      isVisible = true
      setStartDrawable(trailerIcon)
      setOnClickListener {
        callback?.onTrailerClick(shortVod)
      }
    }
  }

  // Whether the recording icon is drawn in the highlighted colour
  private fun isRecordingHighlighted(item: DetailsItem): Boolean {
    // `&&` binds tighter than `||`. A recorded series is always highlighted; a single recording is
    // highlighted only while its asset is future or live.
    val pastAsset = (item.episode ?: item.shortAsset) as? PastAsset
    val isFutureOrLiveAsset = pastAsset != null && pastAsset.isFutureOrLive()
    return item.isSeriesRecorded || item.isSingleRecorded && isFutureOrLiveAsset
  }

  /**
   * Example: a single recording whose asset has ended gets the remove glyph; a single recording of
   * a future programme gets the default record glyph.
   */
  private fun recordingIconCode(item: DetailsItem, recordingText: Boolean) = when {
    item.isSeriesRecorded -> "e915"
    item.isSingleRecorded && recordingText -> removeRecordingsIcon
    else -> "e914"
  }

  private fun recordingLabel(item: DetailsItem, recordingText: Boolean) = when {
    item.isSeriesRecorded -> item.recordingLabel
    // Before `bind` has run, `model` is null and the label becomes an empty string.
    item.isSingleRecorded && recordingText -> model?.removeLabel.orEmpty()
    else -> item.recordingLabel
  }

  /**
   * These labels are set once per bind. `setupRecordingActions` later overwrites the recordings
   * label for each item.
   */
  private fun setupTranslations(model: DetailsActionModel) {
    findViewById<TextView>(ViewIds.bookmark_item).text = model.bookmarkLabel
    findViewById<TextView>(ViewIds.recordings_item).text = model.recordLabel
    findViewById<TextView>(ViewIds.reminder_item).text = model.reminderLabel
    findViewById<TextView>(ViewIds.trailer_item).text = model.trailerLabel
    findViewById<TextView>(ViewIds.remove_item).text = model.removeLabel
    findViewById<TextView>(ViewIds.download_item).text = model.downloadLabel
  }

  /**
   * One glyph is shared by the remove button, the remove-recordings button and the ended
   * single-recording icon.
   */
  private val removeRecordingsIcon: String
    get() = "e918"

  private fun updateActivityState() {
    // Tips are shown only when the view is hosted in `TvApiDetailsActivity`, and only when no
    // showcase is already open.
    val activity = context as? TvApiDetailsActivity ?: return

    if (activity.showcaseController().isShowcaseOpened) {
      return
    }

    activity.showcaseController().show()
  }

  /**
   * It returns this view so calls can be chained.
   */
  fun bind(
    model: DetailsActionModel,
    translator: Translator,
    flavorConstants: FeatureConfig,
    callback: DetailsAdapter.Callback,
  ): DetailsActionView {
    this.translator = translator
    this.flavorConstants = flavorConstants
    this.callback = callback
    this.model = model

    setupTranslations(model)

    return this
  }

  fun captureBitmap(view: View): Bitmap? {
    // The view must already have a non-zero measured size, because `createBitmap` rejects zero
    // dimensions. Drawing through a 2× scaled canvas doubles the pixel density of the capture.
    val bmp = Bitmap.createBitmap(view.width * 2, view.height * 2, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    canvas.scale(2f, 2f)
    view.draw(canvas)
    return bmp
  }
}
