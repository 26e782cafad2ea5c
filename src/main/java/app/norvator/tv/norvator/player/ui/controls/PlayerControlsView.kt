/*
 * Drives a video player's on-screen controls: seek bar, time labels, live and restart icons,
 * play/pause, cue and commercial buttons, and a channel-guide bottom sheet. bindPlayerData stores
 * the callbacks, applies a PlayerDataModel to the bar, texts, icons and poster, and attaches the
 * listeners. After that the host pushes playback positions through updateProgress, which also
 * drives the cue and commercial buttons from the same position. Sliding the bottom sheet fades the
 * controls and guide tabs against each other and swaps their elevations. Shared flags (isDragging,
 * wasExpanded, disableControls, cueButtonDismissed) connect the sheet, touch and cue logic.
 */
package app.norvator.tv.norvator.player.ui.controls

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.seekbar.CustomSeekBar
import app.norvator.tv.norvator.common.ui.seekbar.StreamType
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.getCurrentCue
import app.norvator.tv.norvator.model.player.isOnScreenType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.pickImageUrl
import app.norvator.tv.norvator.tvapi.tv.LiveTvView
import app.cast2.CastState
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import app.eldavex.formatClock
import app.eldavex.formatDuration
import app.eldavex.loadImage
import app.eldavex.setTextOrHide
import player.gesture.GestureController
import player.gesture.PlayerControlsCallback
import player.gesture.PlayerEventListener
import app.resources.FontIcon
import app.resources.createIcon
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.livetv.AssetEventListener
import nl.wellaria.hdaustria.R
import app.player.injection.ImagePreviewLoader
import app.player.injection.PlayerListener
import progress.ProgressItem
import progress.findItemAt
import app.prefs.isRestartAvailable2
import app.player.StreamIntervalMerger
import app.common.Translator
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.updateIcon
import app.util.delayedZeroFlow
import app.util.viewScope

/**
 * All views are looked up once in init, so every method can assume they exist; the model-dependent
 * methods do nothing until bindPlayerData has stored a model.
 */
class PlayerControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Filled by ExApplication.appComponent.inject in init, so it is ready before any cue label or
     * commercial text is translated.
     */
    @Inject
    lateinit var translator: Translator

    private var gestureCallback: PlayerControlsCallback? = null

    private var controlItemsCallback: PlayerEventListener? = null
    private var imagePreviewLoader: PreviewLoader? = null
    private var scrubListener: PreviewBar.OnScrubListener? = null
    private var currentPlayerDataModel: PlayerDataModel? = null
    private var controlsTouchListener: GestureController? = null
    private var isDragging: Boolean = false
    private var wasExpanded: Boolean = false
    private var disableControls: Boolean = false
    private var cueButtonDismissed = false
    private var currentCuePoint: EventTimelineCue? = null
    private var advertisementJob: Job? = null
    /**
     * Starts as an empty list, is replaced on every model bind, and becomes null when the model
     * has no ffIntervals, which turns off the commercial button in updateProgress.
     */
    private var ffRestrictions: List<ProgressItem>? = mutableListOf()
    /**
     * Inclusive band of sheet slide offsets, from 0.4 to 0.6, in which onSlide treats the sheet as
     * being dragged by the user.
     */
    private val halfExpandRange = 0.4f..0.6f

    private val controlsContainer: ConstraintLayout
    private val channelsContainer: ConstraintLayout
    private val liveTvView: LiveTvView

    // Controls
    private val controls: ConstraintLayout
    private val playPauseIcon: FontImageView
    private val liveIcon: FontImageView
    private val restartIcon: FontImageView
    private val previewSeekBar: CustomSeekBar
    private val imageView: ImageView
    private val durationText: TextView
    private val progressText: TextView

    private val poster: ImageView
    private val playerToolbarView: PlayerToolbarView
    private val bottomSheetBehavior: BottomSheetBehavior<*>
    private val liveTvBottomSheet: CoordinatorLayout
    private var cueButton: MaterialButton?
    private val advertisementButton: MaterialButton

    /**
     * The layout must be inflated before the findViewById calls below, because each of them would
     * find nothing without it.
     */
    init {
        inflate(context, R.layout.player_controls, this)
        ExApplication.appComponent.inject(this)

        controlsContainer = findViewById(R.id.controls_container)
        channelsContainer = findViewById(R.id.channels_container)
        liveTvView = findViewById(R.id.live_tv_view)
        controls = findViewById(R.id.controls)
        playPauseIcon = findViewById(R.id.play_pause_icon)
        liveIcon = findViewById(R.id.live_icon)
        restartIcon = findViewById(R.id.restart_icon)
        previewSeekBar = findViewById(R.id.exo_progress)
        imageView = findViewById(R.id.imageView)
        durationText = findViewById(R.id.duration)
        progressText = findViewById(R.id.position)
        poster = findViewById(R.id.poster)
        playerToolbarView = findViewById(R.id.player_toolbar)
        bottomSheetBehavior = BottomSheetBehavior.from(channelsContainer)
        liveTvBottomSheet = findViewById(R.id.livetv_bottom_sheet)
        cueButton = findViewById(R.id.cue_button)
        advertisementButton = findViewById(R.id.advertisement_button)

        // Controls start above the bottom sheet; setBottomSheetHeight swaps these two elevations
        // once the sheet is slid open.
        controls.elevation = TOP_ELEVATION
        liveTvBottomSheet.elevation = BOTTOM_ELEVATION
    }

    /**
     * Callbacks are stored before the model is applied, then the icon and seek bar listeners are
     * attached; a second call replaces the model and callbacks, and the scrub listener is swapped
     * rather than added again.
     */
    fun bindPlayerData(
        playerDataModel: PlayerDataModel,
        controlsActionsListener: PlayerListener,
        controlItemsCallback: PlayerEventListener,
        gestureCallback: PlayerControlsCallback
    ) {
        this.controlItemsCallback = controlItemsCallback
        this.gestureCallback = gestureCallback
        imagePreviewLoader = ImagePreviewLoader(context, imageView)

        setPlayerDataModel(playerDataModel)
        setupIconsListener(controlItemsCallback)
        bindControlsListeners(controlsActionsListener, controlItemsCallback)
    }

    val toolbar: Toolbar get() = playerToolbarView.toolbar

    /**
     * True when the icon holds "e94d", the code getPlayPauseIconCode returns for the not-playing
     * state.
     */
    val isPlayIconShown: Boolean
        get() = playPauseIcon.iconCode == "e94d"

    /**
     * True whenever the controls container is not VISIBLE, which covers both GONE and INVISIBLE.
     */
    val shouldShowUi: Boolean get() = controlsContainer.visibility != View.VISIBLE

    /**
     * Restart mode measures from startTime up to now, live uses the scheduled startTime to endTime
     * span, and anything else uses the asset duration; for example, a restart stream that began
     * 1,800,000 units before now gets a 1,800,000 bar length.
     */
    private fun getTimelineLength(playerDataModel: PlayerDataModel): Long {
        return when {
            playerDataModel.isRestart -> now - playerDataModel.startTime
            playerDataModel.isLive -> playerDataModel.endTime - playerDataModel.startTime
            else -> playerDataModel.duration().toLong()
        }
    }

    /**
     * Turns the model's fast-forward intervals into seek bar segments; a null list stays null.
     */
    private fun toFastForwardRestrictions(ffIntervals: List<StreamInterval>?): List<ProgressItem>? =
        ffIntervals?.let { StreamIntervalMerger.toSeekBarSegments(it) }

    /**
     * Live uses the elapsed time since startTime, taken as abs so a startTime after now still
     * gives a positive value; restart and on-demand both use the stored stop marker.
     */
    private fun getProgressPosition(playerDataModel: PlayerDataModel) = when {
        playerDataModel.isRestart -> {
            playerDataModel.stopMarkerPosition
        }
        playerDataModel.isLive -> {
            abs(now - playerDataModel.startTime)
        }
        else -> playerDataModel.stopMarkerPosition
    }

    /**
     * Keeps the model first, because the icon, text and channel-guide steps that follow, and later
     * updateProgress calls, read currentPlayerDataModel.
     */
    private fun setPlayerDataModel(playerDataModel: PlayerDataModel) {
        currentPlayerDataModel = playerDataModel
        updateTimeAndSeekBar(playerDataModel)
        setUpPoster(playerDataModel.asset)
        updateIconVisibility(playerDataModel)
        playerToolbarView.bindPlayerData(playerDataModel)
        refreshLiveTvChannels()
    }

    /**
     * The restrictions are rebuilt before the seek bar update so the new segments are drawn
     * against the new bar length.
     */
    private fun updateTimeAndSeekBar(playerDataModel: PlayerDataModel) {
        ffRestrictions = toFastForwardRestrictions(playerDataModel.ffIntervals)
        val progressPosition = getProgressPosition(playerDataModel)

        updateDurationText(playerDataModel, progressPosition)
        updateProgressText(playerDataModel, progressPosition)
        val timelineLength = getTimelineLength(playerDataModel)
        updateSeekBar(
            timelineLength.toInt(),
            progressPosition.toInt(),
            playerDataModel.isLive,
            ffRestrictions
        )
    }

    /**
     * Only CHANNEL assets are limited by restart eligibility; every other asset type may always
     * pause.
     */
    private fun isPlayPauseAllowed(playerDataModel: PlayerDataModel): Boolean =
        if (playerDataModel.asset.type == AssetType.CHANNEL)
            isAssetEligible(playerDataModel)
        else
            true

    /**
     * fontIcon is not read; the result depends only on isPlaying.
     */
    private fun getPlayPauseIconCode(
        fontIcon: FontIcon,
        isPlaying: Boolean
    ): String = if (isPlaying)
        "e94c"
    else
        "e94d"

    /**
     * Restart availability decides whether live content may show the restart icon at all.
     */
    private fun updateIconVisibility(playerDataModel: PlayerDataModel) {
        val showIcons = isAssetEligible(playerDataModel)

        updateLiveRestartIcons(
            playerDataModel.isRestart,
            playerDataModel.isLive,
            showIcons
        )
    }

    /**
     * A ShortChannel needs both the channel and its current episode (or itself when there is no
     * episode) to pass isRestartAvailable2; other assets check only the episode, or the asset
     * itself when episode is null.
     */
    private fun isAssetEligible(playerDataModel: PlayerDataModel): Boolean =
        if (playerDataModel.asset is ShortChannel)
            playerDataModel.asset.isRestartAvailable2() &&
                (playerDataModel.episode ?: playerDataModel.asset).isRestartAvailable2()
        else
            (playerDataModel.episode ?: playerDataModel.asset).isRestartAvailable2()

    /**
     * Restart mode shows both icons whatever showIcons says, eligible live content shows only
     * restart, and everything else hides both; the click listeners below read these visibilities
     * to choose what a click does.
     */
    private fun updateLiveRestartIcons(
        isRestart: Boolean,
        isLive: Boolean,
        showIcons: Boolean
    ) {
        when {
            isRestart -> {
                liveIcon.visibility = View.VISIBLE
                restartIcon.visibility = View.VISIBLE
            }
            isLive && showIcons -> {
                restartIcon.visibility = View.VISIBLE
                liveIcon.visibility = View.GONE
            }
            else -> {
                restartIcon.visibility = View.GONE
                liveIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Seeking by drag is turned off for live content; segments are drawn only when restrictions
     * exist, so a null list leaves the previous segments on the bar.
     */
    private fun updateSeekBar(
        length: Int,
        progressPosition: Int,
        isLive: Boolean,
        ffRestriction: List<ProgressItem>?
    ) {
        previewSeekBar.apply {
            max = length
            progress = progressPosition
            setPreviewEnabled(false)
            isEnabled = !isLive
            if (ffRestriction != null) {
                setProgressItems(ffRestriction, length.toLong())
            }
        }
    }

    /**
     * Restart and on-demand show time left with a leading minus, live shows the clock time of
     * endTime; for example duration 3,600,000 and position 600,000 give "-" followed by
     * formatDuration(3,000,000).
     */
    private fun updateDurationText(playerDataModel: PlayerDataModel, position: Long) {
        durationText.text = when {
            playerDataModel.isRestart ->
                "-${formatDuration(getRestartPosition(playerDataModel, position))}"
            playerDataModel.isLive -> formatClock(playerDataModel.endTime)
            else ->
                "-${formatDuration(playerDataModel.duration() - position)}"
        }
    }

    /**
     * Without a restart buffer this is the distance from startTime plus position up to now; with a
     * buffer, the start is clamped so it is never further back than the buffer from now.
     */
    private fun getRestartPosition(playerDataModel: PlayerDataModel, position: Long): Long {
        val restartPosition = playerDataModel.restartBufferInMillis ?: run {
            return now - (playerDataModel.startTime + position)
        }
        // Example: buffer 3,600,000 and elapsed 5,400,000 since startTime gives a start of now
        // minus 3,600,000, so a position of 600,000 leaves 3,000,000; if elapsed were only
        // 2,000,000, startTime itself would be the start.
        val startPosition = if (now - playerDataModel.startTime > restartPosition)
            now - restartPosition
        else
            playerDataModel.startTime
        return now - (startPosition + position)
    }

    /**
     * Restart mode passes null instead of a text, live shows the clock time of startTime, and
     * on-demand shows the elapsed position.
     */
    private fun updateProgressText(playerDataModel: PlayerDataModel, position: Long) {
        val text = when {
            playerDataModel.isRestart -> null
            playerDataModel.isLive -> formatClock(playerDataModel.startTime)
            else -> formatDuration(position)
        }
        progressText.setTextOrHide(text)
    }

    private fun bindControlsListeners(
        controlsActionsListener: PlayerListener,
        controlItemsCallback: PlayerEventListener
    ) {
        setupScrubListener(controlsActionsListener)
        setupPlayPauseListener(controlsActionsListener, controlItemsCallback)
    }

    /**
     * Hiding also clears disableControls and wasExpanded and collapses the sheet, so the next
     * slide computes the controls alpha from the tabs alpha again.
     */
    fun setControlsVisible(value: Boolean, alpha: Float = 1f) {
        toolbar.hideOverflowMenu()
        controls.alpha = alpha
        controlsContainer.visibility = if (value) View.VISIBLE else View.GONE
        if (!value) {
            disableControls = false
            wasExpanded = false
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Pushes the controls up by the tabs height so they sit above the guide tabs, and starts the
     * tabs fully transparent until the sheet is slid.
     */
    fun bindLiveTvView(
        viewModelStoreOwner: ViewModelStoreOwner,
        viewLifecycleOwner: LifecycleOwner,
        controlItemsCallback: PlayerEventListener,
        gestureCallback: PlayerControlsCallback
    ) {
        // Selecting an asset in the collapsed or half-open guide only expands the sheet; a second
        // selection while it is expanded opens the asset info.
        val assetEventListener = object : AssetEventListener {
            override fun onPositionChanged(newPeekHeight: Int) {
                bottomSheetBehavior.peekHeight = newPeekHeight
            }

            override fun onAssetSelected(asset: ShortAsset) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    controlItemsCallback.showAssetInfo(asset)
                } else {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        // The sheet callback is attached here instead of in bindPlayerData, so sheet slides only
        // fade the controls once the live guide has been bound.
        setupBottomSheetCallback(gestureCallback)

        (controls.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.tabs_height))
            controls.layoutParams = this
        }

        liveTvView.apply {
            setTabsAlphaAndHeight(0f)
            setup(viewModelStoreOwner, viewLifecycleOwner, AdapterType.LINEAR, assetEventListener)
        }
    }

    fun setToolbarRecordingState(isRecording: Boolean) =
        playerToolbarView.updateBookmarkItem(isRecording, false)

    /**
     * The cast item is hidden only when casting is unavailable; in every other state it is shown
     * with the icon for that state.
     */
    fun setCastState(castState: CastState) {
        playerToolbarView.setCastItemVisible(castState != CastState.STATE_UNAVAILABLE)
        playerToolbarView.setCastIcon(castState)
    }

    fun createToolbarMenu(menu: Menu): Boolean = playerToolbarView.setupMenu(menu)

    fun setFavorite(favorite: Boolean) = playerToolbarView.setFavIcon(favorite)

    fun onToolbarMenuItemSelected(item: MenuItem): Boolean = playerToolbarView.handleMenuItem(item)

    fun updatePlayPauseIcon(isPlaying: Boolean) {
        playPauseIcon.apply {
            updateIcon(getPlayPauseIconCode(FontIcon, isPlaying))
            val playerDataModel = currentPlayerDataModel
            // Hidden only while playing content on which play/pause is not allowed
            visibility = if (isPlaying && playerDataModel != null && !isPlayPauseAllowed(playerDataModel)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * For live content the bar ignores the given position and recomputes elapsed time from now,
     * while the duration and position texts still use the given position.
     */
    fun updateProgress(position: Long) {
        currentPlayerDataModel?.let {
            previewSeekBar.apply {
                val totalDuration = getTimelineLength(it)
                val progressPosition = if (it.isLive) {
                    getProgressPosition(it)
                } else {
                    position
                }

                // getTimelineLength is evaluated again here, so for restart content the bar length
                // grows with now on each update.
                setProgress(progressPosition.toInt())
                setMax(getTimelineLength(it).toInt())
                updateDuration(totalDuration)
            }

            updateDurationText(it, position)
            updateProgressText(it, position)

            // Cue handling runs only when the model has at least one timeline cue.
            it.timelineCues?.takeIf { cues -> cues.isNotEmpty() }?.let { cues ->
                updateCueForPosition(position, cues)
            }
            // The commercial button is checked only while fast-forward restrictions exist; with a
            // null list, any earlier button state is left as it was.
            ffRestrictions?.let { restrictions ->
                updateAdvertisementButton(position, restrictions)
            }
        }
    }

    /**
     * Called by the scrub listener on each move, so the remaining-time text follows the thumb
     * before any seek happens.
     */
    fun updateDuration(progress: Int) {
        currentPlayerDataModel?.let {
            updateDurationText(it, progress.toLong())
        }
    }

    /**
     * The guide scrolls only when the bound asset is a CHANNEL and an episode is set; otherwise
     * nothing changes.
     */
    fun refreshLiveTvChannels() {
        val channelId = currentPlayerDataModel?.asset
            ?.takeIf { it.type == AssetType.CHANNEL }
            ?.id
        val episodeId = currentPlayerDataModel?.episode?.id
        if (channelId != null && episodeId != null) {
            liveTvView.scrollToProgram(channelId, episodeId)
        }
    }

    /**
     * Children get the event first through super; the event is then always reported as handled,
     * whatever the children returned, after resetting the inactivity timer and checking for a
     * touch outside the open guide.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)
        controlsTouchListener?.restartInactivityTimer()
        dismissSheetOnOutsideTouch(ev)
        return true
    }

    fun setToolbarMargins(start: Int, end: Int) {
        playerToolbarView.updateMargins(start, end)
    }

    /**
     * Shows the container fully transparent and expands the sheet; disableControls keeps
     * updateTabsAndControls holding the controls at alpha 0 while the sheet slides, until
     * setControlsVisible(false) clears it.
     */
    fun forceShowControls() {
        disableControls = true
        setControlsVisible(true, 0f)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun startControlsAnimation(alphaAnimation: AlphaAnimation) {
        controlsContainer.startAnimation(alphaAnimation)
    }

    fun clearControlsAnimation() {
        controlsContainer.clearAnimation()
    }

    fun onControlsTouchStart() {
        controlsTouchListener?.restartInactivityTimer()
    }

    fun onControlsTouchEnd() {
        controlsTouchListener?.cancelInactivityTimer()
    }

    fun setToolbarEnabled(isEnabled: Boolean) =
        playerToolbarView.setSubsVisible(isEnabled)

    /**
     * A new GestureController replaces any earlier one and gets the cue button callback, so
     * gestures can check and hide the cue button.
     */
    fun setOnToucheListener(callback: PlayerControlsCallback) {
        controlsTouchListener = GestureController(
            context,
            callback,
            cueButtonCallback,
            viewScope()
        ).also {
            setOnTouchListener(it.touchListener)
        }
        // Touches on the controls go to the gesture controller too; they count as consumed unless
        // the guide sheet is fully expanded.
        controls.setOnTouchListener { viewHolder, motionEvent ->
            controlsTouchListener?.touchListener?.onTouch(viewHolder, motionEvent)
            bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Rebuilds the model around the chosen guide entry, keeping the channel, duration, favourite
     * flag, intervals, restart buffer and cues; live keeps the current startTime, while anything
     * else takes start and end from a PastAsset or 0 when the entry is not one.
     */
    fun setEpgAsset(epg: ShortAsset, isLive: Boolean, isRestart: Boolean) {
        val past = (epg as? PastAsset)
        currentPlayerDataModel?.let { playerDataModel ->
            setPlayerDataModel(
                PlayerDataModel(
                    playerDataModel.asset,
                    epg,
                    if (isLive) {
                        playerDataModel.startTime
                    } else {
                        past?.startTime ?: 0
                    },
                    past?.endTime ?: 0,
                    0,
                    playerDataModel.duration,
                    isRestart,
                    playerDataModel.isFav,
                    isLive,
                    !isLive,
                    true,
                    playerDataModel.ffIntervals,
                    playerDataModel.restartBufferInMillis,
                    playerDataModel.timelineCues
                )
            )
        }
    }

    /**
     * When restart is visible and live is not, which updateLiveRestartIcons gives only for
     * eligible live content, a tap asks to enable seeking instead of toggling playback.
     */
    private fun setupPlayPauseListener(
        controlsActionsListener: PlayerListener,
        controlItemsCallback: PlayerEventListener
    ) {
        playPauseIcon.setOnClickListener {
            when {
                restartIcon.visibility == View.VISIBLE && liveIcon.visibility != View.VISIBLE -> controlItemsCallback.setSeekEnabled(
                    true
                )
                else -> controlsActionsListener.onPlayPause()
            }
        }
    }

    /**
     * The sheet is collapsed before the callback is attached, so the first state the callback
     * reports starts from collapsed.
     */
    private fun setupBottomSheetCallback(callback: PlayerControlsCallback) =
        with(bottomSheetBehavior) {
            state = BottomSheetBehavior.STATE_COLLAPSED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Reaching full expansion records wasExpanded and, if a drag was in progress,
                    // clears isDragging after a short delay; any other state clears it at once.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        wasExpanded = true
                        scheduleDragReset()
                    } else {
                        isDragging = false
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    updateTabsAndControls(slideOffset)
                    if (slideOffset in halfExpandRange) {
                        startDragging(callback)
                    }
                }
            })
        }

    /**
     * Sliding fades the controls out as the guide tabs fade in; once the sheet has been fully open
     * or controls were forced, the controls stay transparent.
     */
    private fun updateTabsAndControls(slideOffset: Float) {
        // Tabs stay hidden below offset 0.2 and reach full opacity at 1.0; for example offset 0.6
        // gives (0.6 - 0.2) * 1.25 = 0.5 tabs alpha and 0.5 controls alpha.
        val tabsAlpha = (slideOffset - 0.2f).coerceAtLeast(0f) * 1.25f
        liveTvView.setTabsAlphaAndHeight(tabsAlpha)
        setBottomSheetHeight(slideOffset)
        controls.alpha = if (wasExpanded || disableControls) {
            0f
        } else {
            1f - tabsAlpha
        }
    }

    /**
     * Shown again when the button is hidden or the cue type differs from the one last shown.
     */
    private fun shouldShowCueButton(cue: EventTimelineCue): Boolean {
        return cueButton?.visibility == View.GONE || isNewCue(cue)
    }

    /**
     * With no stored cue this is false, so the first cue after a hide is not treated as new here.
     */
    private fun isNewCue(cue: EventTimelineCue): Boolean {
        val currentCue = currentCuePoint ?: return false
        return cue.type != currentCue.type
    }

    /**
     * At offset 0.1 and above the sheet draws over the controls, below it the controls draw over
     * the sheet; the inequality checks skip writes when the order is already right.
     */
    private fun setBottomSheetHeight(slideOffset: Float) {
        when {
            slideOffset >= 0.1f && controls.elevation != BOTTOM_ELEVATION -> {
                controls.elevation = BOTTOM_ELEVATION
                liveTvBottomSheet.elevation = TOP_ELEVATION
            }
            slideOffset < 0.1f && controls.elevation != TOP_ELEVATION -> {
                controls.elevation = TOP_ELEVATION
                liveTvBottomSheet.elevation = BOTTOM_ELEVATION
            }
        }
    }

    /**
     * The delay keeps isDragging true a little after the sheet opens, so
     * dismissSheetOnOutsideTouch does not collapse it on the touch that finished the drag.
     */
    private fun scheduleDragReset() {
        if (isDragging) {
            viewScope().launch {
                // isDragging is cleared on each value that delayedZeroFlow emits, after the 250 ms
                // hysteresis.
                delayedZeroFlow(DRAGGING_HYSTERESIS_IN_MILLIS, TimeUnit.MILLISECONDS).collect {
                    isDragging = false
                }
            }
        }
    }

    /**
     * Only after the sheet has been fully open once does a drag through the half-open band ask the
     * callback to bring the controls back.
     */
    private fun startDragging(callback: PlayerControlsCallback) {
        isDragging = true
        if (wasExpanded) {
            callback.changeControlsVisibility(true, true)
        }
    }

    /**
     * Collapses the open guide when a touch falls outside the guide's on-screen bounds; raw
     * coordinates are used because getGlobalVisibleRect returns screen positions.
     */
    private fun dismissSheetOnOutsideTouch(ev: MotionEvent?) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED && !isDragging) {
            val outRect = Rect()
            liveTvView.getGlobalVisibleRect(outRect)
            if (ev != null && !outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private fun setUpPoster(asset: ShortAsset) {
        // A VodAsset's owner image comes first, then the asset's first overlay, then its landscape
        // image.
        val showUrl = (asset as? VodAsset)?.assetOwner?.pickImageUrl()?.url
        val posterUrl = showUrl ?: asset.overlays.firstOrNull()?.url
        ?: asset.images.getImageAndPickQuality(AssetImageType.LANDSCAPE)?.url
        posterUrl.let {
            poster.loadImage(it)
        }
    }

    /**
     * The toolbar, restart and live icons share one callback, so all of them report to whatever
     * listener was bound last.
     */
    private fun setupIconsListener(controlItemsCallback: PlayerEventListener) {
        playerToolbarView.setControlItemsCallback(controlItemsCallback)
        setupRestartIconListener(controlItemsCallback)
        setupLiveIconListener(controlItemsCallback)
    }

    private fun setupLiveIconListener(controlItemsCallback: PlayerEventListener) {
        liveIcon.setOnClickListener {
            controlItemsCallback.hideControls()
        }
    }

    /**
     * With the live icon also visible, which happens only in restart mode, a tap calls
     * toggleAudio; otherwise it asks to turn seeking off.
     */
    private fun setupRestartIconListener(controlItemsCallback: PlayerEventListener) {
        restartIcon.setOnClickListener {
            if (liveIcon.visibility == View.VISIBLE) {
                controlItemsCallback.toggleAudio()
            } else {
                controlItemsCallback.setSeekEnabled(false)
            }
        }
    }

    private fun setupScrubListener(controlsActionsListener: PlayerListener) {
        // The previous listener is removed first so rebinding does not leave two listeners
        // reporting each scrub.
        scrubListener?.let { previewSeekBar.removeOnScrubListener(it) }
        PreviewScrubListener(
            controlsActionsListener, this
        ).also {
            previewSeekBar.addOnScrubListener(it)
            scrubListener = it
        }
    }

    /**
     * Hiding through this callback sets cueButtonDismissed, which keeps updateCueForPosition from
     * showing the same cue again until the cue changes or playback leaves it.
     */
    private val cueButtonCallback = object : CueButtonCallback {
        override fun hide() {
            cueButtonDismissed = true
            cueButton?.visibility = View.GONE
        }

        override fun isShown() = cueButton?.visibility == View.VISIBLE
    }

    /**
     * Stores the shown cue, or null when hiding, so isNewCue compares later cues against what is
     * on screen.
     */
    private fun updateCueButton(
        isVisible: Boolean,
        cue: EventTimelineCue? = null
    ) {
        currentCuePoint = cue
        cueButton?.let { button ->
            button.visibility = if (isVisible) View.VISIBLE else View.GONE
            button.text = cue?.label?.let { translator.translateFormat(it) } ?: ""

            // set cue button icon
            createIcon(button.context, "e9b8").let {
                button.icon = it
            }

            // A visible button asks the gesture callback to show the controls, and a tap jumps to
            // the cue's endPosition and hides the button; a hidden button drops its click
            // listener.
            if (button.visibility == View.VISIBLE) {
                gestureCallback?.changeControlsVisibility(true, false)
                button.setOnClickListener {
                    cue?.let {
                        controlItemsCallback?.setProgress(it.endPosition)
                        updateCueButton(false)
                    }
                }
            } else {
                button.setOnClickListener(null)
            }
        }
    }

    /**
     * Each call cancels the previous job, so only the text for the latest position is applied even
     * though translation is suspending.
     */
    private fun updateAdvertisementButton(position: Long, restrictions: List<ProgressItem>) {
        val segment = restrictions.findItemAt(position)

        if (segment != null && segment.streamType == StreamType.COMMERCIALS) {
            advertisementJob?.cancel()
            advertisementJob = viewScope().launch {
                // Whole seconds left in the segment, rounded down; for example endTime 95,000 and
                // position 80,500 give 14.
                val remainingDuration = ((segment.endTime - position) / 1000).toInt()
                val advertisementText = translator.translateArgsSuspend(
                    "sg.ui.player.commercial.status",
                    remainingDuration.toString()
                )

                advertisementButton.text = advertisementText
                advertisementButton.visibility = View.VISIBLE
            }
        } else {
            advertisementJob?.cancel()
            advertisementButton.visibility = View.GONE
        }
    }


    /**
     * Runs on every progress update, so the button follows the playhead across cue boundaries.
     */
    private fun updateCueForPosition(position: Long, timelineCues: List<EventTimelineCue>) {
        val currentCue = getCurrentCue(timelineCues, position)

        // Dismissal resets when playback is outside any cue or enters a cue of another type than
        // the one stored.
        if (currentCue == null || isNewCue(currentCue)) {
            cueButtonDismissed = false
        }

        when {
            // Showing needs a labelled, undismissed, on-screen cue that is new or not yet shown.
            currentCue?.label != null && !cueButtonDismissed && shouldShowCueButton(currentCue) && currentCue.isOnScreenType() -> {
                updateCueButton(true, currentCue)
            }
            // A visible button hides as soon as the current position has no labelled cue.
            currentCue?.label == null && cueButton?.visibility == View.VISIBLE -> {
                updateCueButton(false)
            }
        }
    }

    /**
     * Holds the view only to forward scrub moves to updateDuration, which redraws the
     * remaining-time text.
     */
    private class PreviewScrubListener(
        private val playerListener: PlayerListener,
        private val view: PlayerControlsView
    ) : PreviewBar.OnScrubListener {
        /**
         * Scrub start reports playing as changed. Moves only refresh the duration text, and stop
         * seeks to the bar's progress and reports the change back.
         */
        override fun onScrubStart(previewBar: PreviewBar) {
            playerListener.onPlayingChanged(true)
        }

        override fun onScrubMove(previewBar: PreviewBar, progress: Int, fromUser: Boolean) {
            view.updateDuration(progress)
        }

        override fun onScrubStop(previewBar: PreviewBar) {
            playerListener.onSeek(previewBar.progress)
            playerListener.onPlayingChanged(false)
        }
    }

    /**
     * Lets the gesture controller query and hide the cue button without reaching into this view's
     * fields.
     */
    interface CueButtonCallback {
        fun hide()

        fun isShown(): Boolean
    }

    companion object {
        /**
         * Delay before isDragging clears after the sheet fully opens.
         */
        private const val DRAGGING_HYSTERESIS_IN_MILLIS = 250L
        /**
         * Only the order of these two values matters: the view holding TOP_ELEVATION draws above
         * the one holding BOTTOM_ELEVATION.
         */
        private const val TOP_ELEVATION = 100f
        private const val BOTTOM_ELEVATION = 1f
    }
}
