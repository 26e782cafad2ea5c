/*
 * Drives the on-screen cast controller: a bottom sheet that holds a compact mini controller and a
 * full controller, and it mirrors what the cast session is playing. attachToActivity must run
 * first because it binds every lateinit view, registers lifecycle observers and the PIN launcher,
 * and hands castCallback to CastViewController. The controller then pushes assets, queues and play
 * state into that callback, and each path ends in setCurrentAssetView, which refreshes images,
 * titles, bookmark state, seek bar and buttons. currentAsset and currentAssetList are shared by
 * the pager, the seek buttons and analytics. The sheet's slide offset cross-fades the two
 * controller layouts.
 */
package app.norvator.tv.norvator.cast

import app.activity.BaseActivity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.common.ui.seekbar.CustomSeekBar
import app.norvator.tv.norvator.ds.models.listeners.RequestActions
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.player.ui.AudioTextTrackSelectionView
import app.eldavex.inflateLayout
import app.eldavex.runOnNextGlobalLayout
import app.bookmark.BookmarkAction
import app.ui.cast.ConnectingIconAnimator
import app.cast2.CastDeviceController
import app.cast2.CastState
import app.cast.ui.BottomSheetHelper
import app.cast.ui.CarouselPageTransformer
import app.cast.ui.CastAdapter
import app.cast.ui.CastViewController
import app.cast.ui.controller
import app.cast.ui.currentAssetId
import app.cast.ui.mediaTracksFlow
import app.cast.ui.statusFlow
import app.cast.ui.PlayerSeekBarController
import chromecast.ErrorDialogPresenter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.common.Translator
import app.resources.FontIconDrawable
import app.image.loadImageWith
import image.setFitToScreenUnscaled
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import norvaren.NorvaRenContract
import norvaren.PinAction
import norvaren.PinContractData
import norvaren.PinResultCode
import parsers.AssetViewHolder
import parsers.PlayerListener
import parsers.TrickplayRestrictions
import app.prefs.describeAsset
import prefs.getChannelTitleOf
import app.prefs.getDetailText
import app.prefs.getNameOrEmpty
import app.prefs.getSeriesTitleOrNull
import prefs.toJson2
import analytics2.AnalyticsTracker
import app.asset.AnalyticsHolder
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.setIcon
import app.ui.getScreenName
import app.ui.isGooglePlayAvailable
import app.ui.setDrawableTint
import app.util.viewScope
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Cast controller view: it also acts as the PlaybackCallback that PlayerSeekBarController reads
 * progress from and sends seeks through.
 */
class CastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), PlayerSeekBarController.PlaybackCallback {

    init {
        // Injection runs in init, so castController, castDeviceController and translator are
        // available before attachToActivity is called.
        ExApplication.getAppComponent().inject(this)
    }

    private lateinit var activity: BaseActivity
    /**
     * Receives the cast button's view and, on stop, the asset whose stop marker needs refreshing;
     * it stays null until attachToActivity.
     */
    private var callback: AssetViewHolder? = null
    private lateinit var miniControllerLayout: ConstraintLayout
    private lateinit var fullControllerLayout: ConstraintLayout
    private lateinit var bottomSheet: ConstraintLayout
    private lateinit var miniControllerImage: ImageView
    private lateinit var restartSeekBackwardButton: FontImageView
    private lateinit var liveSeekForwardButton: FontImageView
    private lateinit var subtitlesButton: FontImageView
    private lateinit var bookmarkButton: FontImageView
    private lateinit var playPauseControl: FontImageView
    private lateinit var miniPlayPauseControl: FontImageView
    private lateinit var castingButton: FontImageView
    private lateinit var castViewPager: ViewPager2
    private lateinit var adapter: CastAdapter
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var backgroundImage: ImageView
    private lateinit var miniTitle: TextView
    private lateinit var miniSubtitle: TextView
    private lateinit var miniCustomSeekBar: AppCompatSeekBar
    private lateinit var trackSelection: AudioTextTrackSelectionView
    private lateinit var castDeviceInfo: TextView
    private lateinit var seekBar: CustomSeekBar
    private lateinit var endTime: TextView
    /**
     * The asset the sheet currently shows; it is cleared when the sheet becomes hidden, and every
     * seek, restart and analytics call is skipped while it is null.
     */
    private var currentAsset: CastAsset? = null
    /**
     * Holds the last shown asset after the sheet hides, so onCastStopped can pass it back to
     * callback.bindAsset.
     */
    private var assetToUpdateStopMarker: CastAsset? = null
    /**
     * Mirrors the list last given to the adapter, so a pager position indexes the same asset here.
     */
    private var currentAssetList: ArrayList<CastAsset> = ArrayList()
    private var sheetBehavior: NoStateBottomSheetBehavior<ConstraintLayout>? =
        null
    private var playerErrors: ErrorDialogPresenter? = null

    private val castIconHelper = ConnectingIconAnimator()

    private val analytics: AnalyticsTracker
        get() = AnalyticsHolder.analytics

    /**
     * Reads 0 until setupBottomSheet has created the behavior.
     */
    val peekHeight: Int
        get() = sheetBehavior?.peekHeight ?: 0
    /**
     * Last play state passed to setPlayingStatusOfPlayer.
     */
    private var isPlaying = false

    @Inject
    lateinit var castController: CastViewController

    /**
     * Registered in bindViews; castCallback.onRequestAction launches it for PIN checks.
     */
    lateinit var pinContract: ActivityResultLauncher<PinContractData>

    private var playerSeekBarController: PlayerSeekBarController? = null

    @Inject
    lateinit var castDeviceController: CastDeviceController


    @Inject
    lateinit var translator: Translator

    companion object {
        private const val TAG = "CastView"
        private const val BUTTON_SEEK_VALUE = 30
        /**
         * Screen identifier passed with every analytics event sent from this view.
         */
        private const val PADE_ID = "casting_controls"
    }

    private val activityLifecycleObserver = object : LifecycleObserver {

        // Each activity resume reconnects the callback and tries to restore the session, unless a
        // resume attempt is already running.
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            resumeCasting()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Activity destruction removes both lifecycle observers and releases the seek bar
            // controller.
            unregisterObservers()
        }

    }

    private val processLifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            // Once the app goes to the background the presenter is dropped. getPlayer returns null
            // until the app comes back to the foreground.
            playerErrors = null
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            // Rebuilt whenever the process returns to the foreground. ProcessLifecycleOwner also
            // replays ON_START when the observer is added, so activity must already be assigned at
            // that point.
            playerErrors = ErrorDialogPresenter(activity, ExApplication.getAppInfo())
        }

    }

    /**
     * The orientation is read once, when the view is constructed, and decides whether the
     * background image is landscape or portrait.
     */
    private val imageType =
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> AssetImageType.LANDSCAPE
            else -> AssetImageType.PORTRAIT
        }

    private val mediaTracksObserver: suspend (ArrayList<ShortMediaTrack>?) -> Unit = { mediaTracks ->
        setMediaTracks(mediaTracks)
    }

    private val ffRestrictionsObserver: suspend (TrickplayRestrictions?) -> Unit = { restrictions ->
        setFFRestrictions(restrictions)
    }

    /**
     * Forwards a pager swipe to the controller only while the sheet is expanded. The selected
     * entry is rebuilt as a LIVE_TV asset with the same asset, channel and playlist parameter.
     */
    private val viewPager2Listener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (isBottomSheetExpanded())
                castController.onPageSelected(
                    CastAsset(
                        currentAssetList[position].asset,
                        currentAssetList[position].channel,
                        StreamType.LIVE_TV,
                        currentAssetList[position].playlistParam
                    )
                )
        }
    }

    fun isBottomSheetExpanded() = sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED

    /**
     * With no behavior yet, the state is null and so this reports true.
     */
    fun isBottomSheetVisible() = sheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN

    /**
     * For a ShortVod episode, the result is its name followed by its title. Any other case uses
     * the detail text of the EPG asset, or of the channel when there is no EPG asset. The string
     * always ends with a space.
     */
    private suspend fun buildSubtitleText(
        channelAsset: ShortAsset,
        epgAsset: ShortAsset?
    ): String {
        val fSb = StringBuilder()
        if (epgAsset is ShortVod && epgAsset.seriesEpisode != null) {
            fSb.append("${epgAsset.getNameOrEmpty()} ${epgAsset.title} ")
        } else {
            fSb.append("${(epgAsset ?: channelAsset).getDetailText()} ")
        }
        return fSb.toString()
    }

    /**
     * Gives the main title: for a ShortVod it is the playable asset's series title, or that
     * asset's title. Otherwise it is the EPG asset's title, falling back to the playable asset's
     * title.
     */
    private fun getSubtitleTextFor(playableAsset: ShortAsset, epgAsset: ShortAsset?): String? {
        return if (epgAsset is ShortVod) playableAsset.getSeriesTitleOrNull()
            ?: playableAsset.title
        else (epgAsset?.title
            ?: playableAsset.title)
    }

    private fun setupBottomSheet() {
        // The sheet starts hidden unless a cast is already running when the views are bound.
        sheetBehavior = NoStateBottomSheetBehavior.create(bottomSheet)
        if (castController.castState.value != CastState.STATE_CASTING) {
            sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        sheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Both fades are driven by the same offset: the mini controller fades out between
                // 0 and 0.2, and the full controller fades in from 0.2 to 1.
                updateMiniControllerAlpha(slideOffset)
                updateFullControllerAlpha(slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hiding keeps the asset for the stop-marker update and clears currentAsset, so
                // later progress and analytics calls do nothing.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    currentAsset?.let {
                        assetToUpdateStopMarker = it
                    }
                    currentAsset = null

                } else {
                    // Any non-hidden state reached while not casting is pushed straight back to
                    // hidden.
                    if (castController.castState.value != CastState.STATE_CASTING)
                        hideBottomSheet()
                }
            }
        })
    }

    private val castCallback = object : PlayerListener {
        override fun setCuePoints(cuePoints: LongArray?) {
            // Cue points become strings in the track selection's active list, and the tracks
            // callback is registered again each time cue points arrive.
            trackSelection.activeTracks =
                cuePoints?.map { it.toString() } as ArrayList<String>?
            castController.setTracksCallback { mediaTracks -> setMediaTracks(mediaTracks) }
        }

        override fun onRequestAction(requestActions: RequestActions) {
            // Asks for PIN verification; only SUCCESSFUL_VERIFICATION runs doAfterSuccess, and
            // every other result code runs doAfterCancel.
            pinContract.launch(
                PinContractData(
                    PinAction.VERIFY,
                    doOnResult = { if (it == PinResultCode.SUCCESSFUL_VERIFICATION) requestActions.doAfterSuccess() else requestActions.doAfterCancel() }
                )
            )
        }

        override fun showCastAssets(castAsset: CastAsset, complexAssetList: ArrayList<CastAsset>) {
            replaceCurrentAsset(castAsset, complexAssetList)
        }

        override fun playAsset(castAsset: CastAsset) {
            showAsset(castAsset)
        }

        override fun setFullscreen(isFullscreen: Boolean) {
            if (isFullscreen) showBottomSheet() else hideBottomSheet()
        }

        // Null while the app is in the background, because processLifecycleObserver drops the
        // presenter on ON_STOP.
        override fun getPlayer(): ErrorDialogPresenter? = playerErrors

        override fun stop() {
            onCastStopped()
        }

        override fun release() {
            // release restarts the stream from the beginning through showMiniPlayPause(true).
            showMiniPlayPause(true)
        }

        override fun start(point: PlayerStartingPoint) {
            trackPlayAnalytics(point)
        }

        override fun onBackPressed() {
            trackPauseAnalytics()
        }

        override fun showDetails(castAsset: CastAsset) {
            updateAssetInList(castAsset)
        }

        override fun showQueue(castAsset: CastAsset, complexAssetList: ArrayList<CastAsset>) {
            updateAssetList(castAsset, complexAssetList)
        }

        override fun updateUIWithoutViewPager(castAsset: CastAsset, fullyUpdate: Boolean) {
            updateCurrentAsset(castAsset, fullyUpdate)
        }

        // Despite the name, the flag drives the play/pause icons.
        override fun setMuted(isPlaying: Boolean) {
            setPlayingStatusOfPlayer(isPlaying)
        }

    }

    fun addSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        // Tell the new callback the current state right away.
        sheetBehavior?.apply {
            addBottomSheetCallback(callback)
            // The callback receives the current state at once, so it does not wait for the next
            // change; before setupBottomSheet nothing is registered.
            callback.onStateChanged(bottomSheet, state)
        }
    }

    private fun onRestartProgressTime(timeInMillis: Long) {
        // Only RESTART streams with a ShortEpg playingRange and a non-negative time reach the
        // controller. The value sent equals 2*last − first − time; for example, first 1000, last
        // 5000 and time 4000 give diff 4000, shifted −1000, and a timestamp of 5000.
        val castAsset = currentAsset ?: return

        if (castAsset.streamType == StreamType.RESTART) {
            if (timeInMillis >= 0L) {
                val playingRange = (castAsset.asset as? ShortEpg)?.playingRange ?: return
                val shiftedPosFromStart = timeInMillis - playingRange.last
                val diff = playingRange.last - playingRange.first
                castController.setEpgTimestamp(diff - shiftedPosFromStart)
            }
        }
    }

    override fun onProgressUpdated(currentTime: Long, totalTime: Long) {
        // Longs are narrowed to Int for the mini seek bar. A zero total leaves the previous max in
        // place.
        miniCustomSeekBar.progress = currentTime.toInt()
        if (totalTime != 0L) {
            miniCustomSeekBar.max = totalTime.toInt()
        }
    }

    private fun updateMiniControllerAlpha(slideOffset: Float) {
        // For example, an offset of 0.1 gives alpha 0.5, and any offset of 0.2 or more gives 0,
        // which also makes the layout GONE.
        var alpha = 1f - slideOffset.coerceAtMost(0.2f) * 5
        miniControllerLayout.apply {
            this.alpha = alpha
            this.visibility = if (alpha > 0) VISIBLE else GONE
        }
    }

    private fun updateFullControllerAlpha(slideOffset: Float) {
        // For example, an offset of 0.6 gives (0.4)·1.25 = 0.5, and an offset of 1.0 gives full
        // opacity.
        val alpha = (slideOffset - 0.2f).coerceAtLeast(0f) * 1.25f
        fullControllerLayout.alpha = alpha
    }

    /**
     *   - Setup cast button action and state change listener
     */
    private fun setupCastingButton() {
        castingButton.setOnClickListener {
            callback?.bindView(it)
        }

        castIconHelper.setIconListener = { icon ->
            setCastConnectionIcon(icon ?: "e92b")
        }
    }

    private fun observeActivity() {
        trackSelection.activeTracksLiveData.observe(activity, { ids ->
            ids.filter { TextUtils.isDigitsOnly(it) }
                .map { it.toLong() }.takeIf { it.isNotEmpty() }
                ?.let { castController.updateBookmarks(it.toLongArray()) }
        })

        trackSelection.onSelectedLiveData.observe(activity, {
            trackAudioSelectionAnalytics(it)
        })

        // Every cast state change updates the icon. STATE_CASTING shows a hidden sheet when there
        // is an asset to show, and otherwise tries to resume; every other state hides the sheet.
        castController.castState.observe(activity) {
            setCastIcon(it)
            when (it) {
                CastState.STATE_CASTING -> {
                    if (!isBottomSheetVisible() && currentAsset != null)
                        showBottomSheet()
                    else {
                        resumeCasting()
                    }
                }
                else -> hideBottomSheet()
            }
        }

        castController.selectedCastDevice.observe(activity) { device ->
            device?.let {
                // A null device leaves the previous text unchanged.
                castDeviceInfo.text = translator.translateFormat("sg.ui.castmenu.casting.to", it.name)
            }
        }
    }

    private fun onCastStopped() {
        // The sheet is hidden first, which moves currentAsset into assetToUpdateStopMarker before
        // both controllers stop and the caller rebinds that asset.
        hideBottomSheet()
        playerSeekBarController?.reset()
        castController.stopCasting()
        castDeviceController.stopCasting()
        assetToUpdateStopMarker?.let {
            callback?.bindAsset(it)
        }
    }

    private fun setCastIcon(castState: CastState) {
        castIconHelper.onStateChanged(castState)
    }

    private fun setTitleAndSubtitle(castAsset: CastAsset) {

        // Runs in the view's coroutine scope because the text builders are suspend functions; the
        // title and subtitle are each written to both the mini and full layouts.
        viewScope(this).launch {
            val playableAsset = castAsset.channel ?: castAsset.asset
            val title = getSubtitleTextFor(playableAsset, castAsset.asset)
            val asset = castAsset.channel ?: castAsset.asset
            val subtitle = buildSubtitleText(asset, castAsset.asset)
            miniTitle.text = title
            this@CastView.title.text = title
            this@CastView.subtitle.text = subtitle
            miniSubtitle.text = subtitle
        }
    }

    private fun setupBookmarkControl(asset: ShortAsset) {

        // The initial icon comes from fetchBookmark: IS_ALREADY_ADDED shows the added state, and
        // any other response shows the removed state.
        viewScope(this).launch {
            val screenName = context.getScreenName()
            val response = asset.let {
                castController.fetchBookmark(it, screenName)
            }
            when (response.bookmarkAction) {
                BookmarkAction.IS_ALREADY_ADDED -> {
                    setBookmarkControl()
                }
                else -> setBookmarkRemoved()
            }
        }

        // The listener is replaced on every asset change, so a click always saves the asset last
        // shown. Only ADDED and REMOVED change the icon and show the returned message.
        bookmarkButton.setOnClickListener {
            viewScope(this).launch {
                val response = castController.saveBookmark(asset)
                when (response.bookmarkAction) {
                    BookmarkAction.ADDED -> setBookmarkControl(response.message)
                    BookmarkAction.REMOVED -> setBookmarkRemoved(response.message)
                    else -> {}
                }
            }
        }
    }

    private fun unregisterObservers() {
        Log.d(TAG, "onDetachedFromWindow: ${this.hashCode()}")
        // If attachToActivity never ran, nothing was registered and there is nothing to remove.
        if (!this::activity.isInitialized) return
        castController.cancelZap()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(processLifecycleObserver)
        activity.lifecycle.removeObserver(activityLifecycleObserver)
        playerSeekBarController?.release()
        tryToResumeSession = false
    }

    private fun setBookmarkControl(message: String? = null) {
        bookmarkButton.apply {
            setIcon(
                "e96c",
                iconColor = FontIconDrawable.createColorStateList(
                    this@CastView.context,
                    R.color.playerTextIconsColor
                )
            )
            isSelected = true
        }
        message?.let {
            // The message is placed using this view's translationY.
            DialogsFactory.showMessage(fullControllerLayout, it, translationY)
        }
    }

    private fun setBookmarkRemoved(message: String? = null) {
        bookmarkButton.setIcon("e96b")
        message?.let {
            DialogsFactory.showMessage(fullControllerLayout, it, translationY)
        }
    }

    private fun setAssetImage(
        castAsset: CastAsset,
        imageView: ImageView,
        fitScreen: Boolean,
        isMiniController: Boolean = false,
        imageType: AssetImageType = AssetImageType.PORTRAIT
    ) {
        val streamType = castAsset.streamType
        // The mini controller on LIVE_TV or RESTART prefers the channel logo. Every other case, or
        // a channel without a logo, uses the asset image of the requested type.
        val chosenImage =
            when {
                isMiniController && (streamType == StreamType.LIVE_TV || streamType == StreamType.RESTART) -> {
                    castAsset.channel?.images?.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO)
                        ?: castAsset.asset.images.getImageAndPickQuality(imageType)
                }
                else -> {
                    castAsset.asset.images.getImageAndPickQuality(imageType)
                }
            }
        val url = chosenImage?.url
        try {
            // When fitScreen is set, the loaded view is sized from the image format's pixel
            // dimensions once loading succeeds; loader exceptions are only logged.
            imageView.loadImageWith(url, callback = { loadedView: ImageView ->
                chosenImage?.format?.let {
                    if (fitScreen)
                        loadedView.setFitToScreenUnscaled(it.widthPx, it.heightPx)
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "Unable to load image.", e)
        }
    }

    private fun setPlayingStatusOfPlayer(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        val playPauseIcon = if (isPlaying) "e94c" else "e94d"
        // The full and mini controls always get the same icon.
        playPauseControl.setIcon(playPauseIcon)
        miniPlayPauseControl.setIcon(playPauseIcon)
    }

    private fun setControlVisibilities() {
        // Resets to a base state before setCastControls applies per-stream rules: subtitles off,
        // and the other three buttons shown and active.
        setButtonState(subtitlesButton, isVisible = false)
        setButtonState(playPauseControl, isVisible = true)
        setButtonState(restartSeekBackwardButton, isVisible = true)
        setButtonState(liveSeekForwardButton, isVisible = true)
    }

    private fun setCastControls(castAsset: CastAsset) {
        setControlVisibilities()
        when (castAsset.streamType) {
            // On-demand types get 30-second backward and forward seek buttons.
            StreamType.VOD, StreamType.REPLAY, StreamType.TRAILER, StreamType.PVR -> {
                setupSeekButtons()
            }
            StreamType.LIVE_TV -> {
                // For live TV the forward button becomes a jump-to-live button; it stays on screen
                // but is not selected or clickable, and the mini play/pause is removed.
                setupLiveSeekButton()
                setButtonState(liveSeekForwardButton, isVisible = false, isInvisible = true)
                setRestartControl(castAsset)
                miniPlayPauseControl.visibility = GONE
            }
            StreamType.RESTART -> {
                // A restarted stream can seek back 30 seconds or jump back to live.
                setupRestartBackwardButton()
                setupLiveSeekButton()
            }
            else -> {}
        }
    }

    private fun setupLiveSeekButton() {
        liveSeekForwardButton.setIconButton("e91a") {
            currentAsset?.let {
                // Jumping to live re-sends the current asset as LIVE_TV and removes the mini
                // play/pause.
                castController.startLiveTv(CastAsset(it.asset, it.channel, StreamType.LIVE_TV, it.playlistParam))
                miniPlayPauseControl.visibility = GONE
            }
        }
    }

    private fun setupRestartBackwardButton() {
        restartSeekBackwardButton.setIconButton("e94a") {
            // BUTTON_SEEK_VALUE of 30 becomes −30000 ms here.
            playerSeekBarController?.seekBy(TimeUnit.SECONDS.toMillis(-BUTTON_SEEK_VALUE.toLong()))
            analytics.trackSearchOpen()
        }
    }

    private fun setRestartControl(castAsset: CastAsset) {
        // On live TV this button restarts the current program instead of seeking.
        restartSeekBackwardButton.setIconButton("e913") {
            showMiniPlayPause()
        }

        val channel = castAsset.channel
        val epg = castAsset.asset as? ShortEpg
        // A missing channel counts as allowing restart, but a missing or non-EPG asset does not;
        // for example, a channel that allows restart with a ShortVod asset gives false.
        val isRestartAvailable = (channel?.isRestartAvailable ?: true) &&
                (epg?.isRestartAvailable ?: false)

        if (!isRestartAvailable) {
            // When restart is unavailable, the restart, play/pause and live buttons are all set to
            // GONE.
            setButtonState(restartSeekBackwardButton, isVisible = isRestartAvailable, isInvisible = false)
            setButtonState(playPauseControl, isVisible = isRestartAvailable, isInvisible = false)
            setButtonState(liveSeekForwardButton, isVisible = isRestartAvailable, isInvisible = false)
        }
    }

    private fun setupSeekButtons() {
        setupRestartBackwardButton()
        setupLiveSeekForwardButton()
    }

    private fun setupLiveSeekForwardButton() {
        liveSeekForwardButton.setIconButton("e949") {
            playerSeekBarController?.seekBy(TimeUnit.SECONDS.toMillis(BUTTON_SEEK_VALUE.toLong()))
            analytics.trackSearchOpen()
        }
    }

    // Shows the icon tinted as a selectable control and runs the action on click.
    private fun FontImageView.setIconButton(icon: String, onClickListener: () -> Unit) {
        setIcon(
            icon,
            iconColor = FontIconDrawable.createColorStateList(
                this@CastView.context,
                R.color.secondaryText,
                R.color.playerTextIconsColor
            )
        )
        // Selected is set so the two-color state list shows its selected-state color.
        isSelected = true
        setOnClickListener { onClickListener() }
    }

    private fun setupClickListeners() {
        // The close button ends the cast session through the same path the player uses.
        miniControllerLayout.findViewById<FontImageView>(R.id.close_cast).setOnClickListener {
            onCastStopped()
        }

        miniControllerLayout.setOnClickListener {
            toggleSheet()
        }
        playPauseControl.setOnClickListener {
            togglePlayPause()
        }
        miniPlayPauseControl.setOnClickListener {
            togglePlayPause()
        }
        fullControllerLayout.findViewById<FontImageView>(R.id.collapse_controller)
            .setOnClickListener {
                toggleSheet()
            }
        subtitlesButton.setOnClickListener {
            // Despite the method name, this opens the track selection.
            closeTrackSelection()
        }
    }

    private fun setupViewPager() {
        adapter = CastAdapter {
            // The adapter's item callback jumps to the page without animation.
            castViewPager.setCurrentItem(it, false)
        }
        castViewPager.adapter = adapter
        // ViewPager2's first child is its internal RecyclerView; here it gets a fixed id.
        castViewPager.offscreenPageLimit = 3
        castViewPager.getChildAt(0).id = R.id.view_pager_2
        castViewPager.setPageTransformer(CarouselPageTransformer(context))
        registerPageChangeListener()
    }

    fun toggleSheet() {
        sheetBehavior?.state =
            if (sheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun registerPageChangeListener() {
        Log.d(TAG, "registerOnPageChangeCallback")
        castViewPager.registerOnPageChangeCallback(viewPager2Listener)
    }

    private fun updateAssetList(mainCastAsset: CastAsset, list: ArrayList<CastAsset>) {
        adapter.submitAssets(list)
        currentAssetList.clear()
        currentAssetList.addAll(list)
        // Every entry with the same channel id moves the pager, so the last match wins.
        list.forEachIndexed { index, castAsset ->
            if (mainCastAsset.channel?.id == castAsset.channel?.id) castViewPager.setCurrentItem(
                index,
                false
            )
        }
        updateCurrentAsset(mainCastAsset, true)
    }

    private fun replaceCurrentAsset(mainCastAsset: CastAsset, list: ArrayList<CastAsset>) {
        adapter.submitAssets(list)
        currentAssetList.clear()
        currentAssetList.addAll(list)
        // Matching needs a non-null channel on the list entry. The view changes only when the
        // matched entry carries a different asset id, such as a new program on the same channel.
        val matchingAsset = list.firstOrNull {
            it.channel != null && it.channel?.id == mainCastAsset.channel?.id
        }
        val newAsset = matchingAsset.takeIf { matchingAsset?.asset?.id != mainCastAsset.asset.id }
        newAsset?.let {
            currentAsset = it
            castController.setCurrentCastAsset(it)
            // The seek bar is re-applied only when the new asset is LIVE_TV.
            setCurrentAssetView(it, it.streamType == StreamType.LIVE_TV)
        }
    }

    private fun updateAssetInList(castAsset: CastAsset) {
        var idx = -1
        // The last entry with the same channel id is replaced and the adapter resubmitted; an
        // asset without a channel changes nothing.
        currentAssetList.forEachIndexed { index, castAsset1 ->
            if (castAsset.channel != null && castAsset1.channel?.id == castAsset.channel?.id) {
                idx = index
            }
        }
        if (idx >= 0) {
            currentAssetList[idx] = castAsset
            adapter.submitAssets(currentAssetList)
        }
    }

    private fun showAsset(castAsset: CastAsset) {
        // A single asset replaces the whole queue, so the pager shows one page.
        adapter.submitAssets(arrayListOf(castAsset))
        currentAssetList.clear()
        currentAssetList.addAll(arrayListOf(castAsset))
        updateCurrentAsset(castAsset, true)
    }

    private var tryToResumeSession = false

    /**
     * Restarts the stream from the beginning when asked to, or otherwise as the controller
     * decides, and shows the mini play/pause control.
     */
    fun showMiniPlayPause(fromBeginning: Boolean = false) {
        castController.restartStream(fromBeginning)
        miniPlayPauseControl.visibility = VISIBLE
    }

    private fun updateCurrentAsset(castAsset: CastAsset, fullyUpdate: Boolean = true) {
        // With fullyUpdate false the view is refreshed, but currentAsset keeps its old value.
        if (fullyUpdate) currentAsset = castAsset
        setCurrentAssetView(castAsset, true)
        updateControllersAlpha()
    }

    private fun setCurrentAssetView(castAsset: CastAsset, animateSeekBarChange: Boolean = true) {
        Log.d(TAG, "setCurrentAssetView: ${this.hashCode()}")
        setAssetImage(castAsset, backgroundImage, true, false, imageType)
        setAssetImage(castAsset, miniControllerImage, false, true, AssetImageType.PORTRAIT)
        setTitleAndSubtitle(castAsset)
        // This is set before setCastControls, which may hide the control again for LIVE_TV.
        miniPlayPauseControl.visibility =
            if (castAsset.streamType != StreamType.LIVE_TV) VISIBLE else GONE
        setupBookmarkControl(castAsset.asset)
        if (animateSeekBarChange) applyAssetToSeekBar(castAsset)
        setCastControls(castAsset)
        // The play icon is read from the controller last, after all controls are rebuilt.
        showBottomSheet()
        setPlayingStatusOfPlayer(castController.isPlaying())
    }

    private fun applyAssetToSeekBar(castAsset: CastAsset) {
        setUpSeekBarControls(castAsset)
        // For live and restart EPG assets, the mini bar restarts at 0 with the program's endTime
        // as its max.
        if (castAsset.streamType == StreamType.LIVE_TV || castAsset.streamType == StreamType.RESTART) {
            if (castAsset.asset is ShortEpg) {
                playerSeekBarController?.refresh()
                onProgressUpdated(0, (castAsset.asset as ShortEpg).endTime)
            }
        }
    }

    private fun setupSeekBarWithLastValue(currentAsset: CastAsset?) {
        val remoteMediaClient = castController.controller
        // Unlike setUpSeekBarControls this does not reset first, so the seek bar continues from
        // the remote client's current progress.
        if (remoteMediaClient != null && currentAsset != null) {
            playerSeekBarController?.startCasting(currentAsset)
            onProgressUpdated(remoteMediaClient.progress, remoteMediaClient.duration)
        }
    }

    private fun setUpSeekBarControls(castAsset: CastAsset) {
        // Without a remote client the seek bar is left untouched. Otherwise it is reset, restarted
        // for the asset and given restart-progress updates.
        val remoteMediaClient = castController.controller ?: return
        playerSeekBarController?.reset()
        playerSeekBarController?.startCasting(castAsset)
        onProgressUpdated(remoteMediaClient.progress, remoteMediaClient.duration)
        playerSeekBarController?.setRestartProgressTimeListener(::onRestartProgressTime)
    }

    private fun updateControllersAlpha() {
        // Sets the alpha values directly instead of from a slide offset; a null or settling state
        // leaves the alpha unchanged.
        when (sheetBehavior?.state) {
            BottomSheetBehavior.STATE_EXPANDED -> setControllersAlpha(
                isExpanded = true
            )
            BottomSheetBehavior.STATE_COLLAPSED -> setControllersAlpha(
                isExpanded = false
            )
            BottomSheetBehavior.STATE_HIDDEN -> setControllersAlpha(false)
        }
    }

    private fun setControllersAlpha(
        isExpanded: Boolean
    ) {
        miniControllerLayout.alpha = if (isExpanded) 0f else 1f
        fullControllerLayout.alpha = if (isExpanded) 1f else 0f
    }

    private fun trackPlayAnalytics(point: PlayerStartingPoint?) {
        // Series title is available only for EpisodeAsset; other types send null.
        fun ShortAsset.getSeriesTitle() = (this as? EpisodeAsset)?.seriesTitle

        currentAsset?.asset?.let {
            // No event is sent without a starting point or a current asset.
            if (point != null) {
                analytics.playerEvent("play", PADE_ID, point, it.type.type, it.title, it.getChannelTitleOf(), it.getSeriesTitle(), it.toJson2())
            }
        }
    }

    private fun trackAudioSelectionAnalytics(track: ShortMediaTrack?) {
        currentAsset?.asset?.let {
            analytics.trackAssetAction(
                PADE_ID,
                it.describeAsset(),
                it.getChannelTitleOf(),
                assetType = if (track?.type == ShortMediaTrack.MediaTrackType.AUDIO) track.language else null,
                contentId = when {
                    track == null -> translator.translateFormat("sg.ui.action.disabled")
                    track.type == ShortMediaTrack.MediaTrackType.TEXT -> track.language
                    else -> null
                }
            )
        }
    }

    private fun trackPauseAnalytics() {
        // For a channel, the currently airing program's title is reported when present.
        fun ShortAsset.getPlayingTitle() = if (this is ShortChannel) now?.title ?: title else title

        currentAsset?.asset?.let {
            analytics.playerEvent("pause", PADE_ID, PlayerStartingPoint.MANUAL, it.type.type, it.getPlayingTitle(), it.getChannelTitleOf(), it.getSeriesTitleOrNull(), null)
        }
    }

    private fun hideBottomSheet() {
        if (isBottomSheetVisible()) {
            // The sheet is made hideable first, because BottomSheetBehavior does not accept the
            // hidden state otherwise; zapping stops once it is hidden.
            sheetBehavior?.isHideable = true
            sheetBehavior?.let { BottomSheetHelper.setStateAndNotify(it, bottomSheet, BottomSheetBehavior.STATE_HIDDEN) }
            castController.stopZapping()
        }
    }

    private fun showBottomSheet() {
        if (!isBottomSheetVisible()) {
            // After collapsing, the sheet is made non-hideable so it cannot be swiped away while
            // casting.
            sheetBehavior?.let { BottomSheetHelper.setStateAndNotify(it, bottomSheet, BottomSheetBehavior.STATE_COLLAPSED) }
            sheetBehavior?.isHideable = false
        }
    }

    private fun closeTrackSelection() {
        trackSelection.showSelection()
    }

    fun attachToActivity(activity: BaseActivity, callback: AssetViewHolder) {
        // Order matters: activity must be set before the observers replay lifecycle events, views
        // must be bound before the callback can deliver assets, and the flow observers start last.
        castController.pauseCast()
        this.activity = activity
        this.callback = callback
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
        activity.lifecycle.addObserver(activityLifecycleObserver)
        playerErrors = ErrorDialogPresenter(activity, ExApplication.getAppInfo())
        bindViews()
        castController.setCallback(castCallback)
        castController.disconnectDevice()
        initMediaIdentifierObserver()
    }

    override fun onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow")
        super.onAttachedToWindow()
        // Reapplies the sheet alpha and reloads the background once the view is in a window.
        updateControllersAlpha()
        refreshCurrentAssetImage()
    }

    private fun bindViews() {
        // The controller layout is inflated into this view, and every other view is found inside
        // the bottom sheet.
        bottomSheet = this@CastView.inflateLayout(R.layout.cast_controller, true)
            .findViewById(R.id.bottom_sheet)
        miniControllerLayout = bottomSheet.findViewById(R.id.mini_controller)
        fullControllerLayout = bottomSheet.findViewById(R.id.full_controller)
        miniControllerImage = miniControllerLayout.findViewById(R.id.icon_view)
        miniPlayPauseControl = miniControllerLayout.findViewById(R.id.play_cast)
        restartSeekBackwardButton =
            fullControllerLayout.findViewById(R.id.restart_seek_backward_button)
        liveSeekForwardButton =
            fullControllerLayout.findViewById(R.id.live_seek_forward_button)
        subtitlesButton = fullControllerLayout.findViewById<FontImageView>(R.id.subtitles_button).apply { setIcon("e90f") }
        bookmarkButton = fullControllerLayout.findViewById(R.id.bookmark_button)
        castingButton = fullControllerLayout.findViewById(R.id.casting_button)
        playPauseControl = fullControllerLayout.findViewById(R.id.play_pause_control)
        castViewPager = fullControllerLayout.findViewById(R.id.cast_view_pager)
        title = fullControllerLayout.findViewById(R.id.title)
        subtitle = fullControllerLayout.findViewById(R.id.subtitle)
        backgroundImage =
            fullControllerLayout.findViewById(R.id.background_image_view)
        miniTitle = miniControllerLayout.findViewById(R.id.mini_title)
        miniSubtitle = miniControllerLayout.findViewById(R.id.mini_subtitle)
        miniCustomSeekBar = miniControllerLayout.findViewById(R.id.seek_bar_mini)
        trackSelection = fullControllerLayout.findViewById(R.id.track_selection)
        castDeviceInfo = fullControllerLayout.findViewById(R.id.casting_device_info)
        seekBar = fullControllerLayout.findViewById(R.id.seekBar)
        endTime = fullControllerLayout.findViewById(R.id.endTime)
        // This view is passed as the PlaybackCallback, so the seek bar reads duration and progress
        // and seeks through castController.
        playerSeekBarController = PlayerSeekBarController(seekBar, endTime, this)
        // registerForActivityResult must run before the activity is started, so attachToActivity
        // has to be called early in the activity's life.
        pinContract = activity.registerForActivityResult(NorvaRenContract()) { pinResult ->
            pinResult.doOnResult(pinResult.pinResult)
        }
        Log.d(TAG, "Init cast View")
        // The setup steps need the views found above, and observeActivity needs trackSelection and
        // the activity as lifecycle owner.
        setupBottomSheet()
        setupCastingButton()
        setupViewPager()
        setupClickListeners()
        observeActivity()
    }

    private fun registerCastCallback() {
        castController.setCallback(castCallback)
    }

    private fun resumeCasting() {
        // While a resume attempt is in progress, nested calls, for example from the cast state
        // observer, return at once.
        if (tryToResumeSession) return

        Log.d(TAG, "CastView onResume")
        registerCastCallback()
        updateControllersAlpha()

        if (currentAsset != null) {
            // The shown asset counts as current when either its asset id or its channel id equals
            // the controller's current id; the seek bar is then restored from live progress.
            if (currentAsset?.asset?.id == castController.currentAssetId || currentAsset?.channel?.id == castController.currentAssetId) {
                if (castController.isRemoteMediaClientIncorrect()) return
                setupSeekBarWithLastValue(currentAsset)
                showBottomSheet()
            } else {
                tryResumeCastSession()
            }
        } else {
            tryResumeCastSession()
        }
    }

    private fun tryResumeCastSession() {
        val playServicesAvailable = context.isGooglePlayAvailable

        if (playServicesAvailable) {
            // The flag is raised only around the controller's resume call.
            tryToResumeSession = true
            castController.onResume()
            tryToResumeSession = false
        }
    }

    private fun togglePlayPause() {
        castController.onPause()
    }

    override val duration: Long get() {
        // Both duration and progress read 0 when there is no remote client.
        return castController.controller?.duration ?: 0L
    }

    override val progress: Long get() {
        return castController.controller?.progress ?: 0L
    }

    private fun observeRestrictions() {
        viewScope(this).launch {
            // A null flow means nothing is collected; each emission is handed to the matching
            // observer lambda.
            castController.statusFlow?.collect {
                ffRestrictionsObserver.invoke(it)
            }
        }
    }

    private fun observeMediaTracks() {
        viewScope(this).launch {
            castController.mediaTracksFlow?.collect {
                mediaTracksObserver.invoke(it)
            }
        }
    }

    private fun initMediaIdentifierObserver() {
        // Each observer starts its own coroutine, so the two flows are collected side by side.
        viewScope(this).launch {
            Log.d(TAG, "initMediaIdentifierObserver")
            observeMediaTracks()
            observeRestrictions()
        }
    }

    private fun setMediaTracks(mediaTracks: ArrayList<ShortMediaTrack>?) {
        val drawable = subtitlesButton.drawable
        val color =
            FontIconDrawable.createColorStateList(context, R.color.secondaryText, R.color.playerTextIconsColor)
        drawable.setDrawableTint(color)
        // The subtitles button is active only with more than one track; null, empty or a single
        // track makes it GONE.
        setButtonState(subtitlesButton, (mediaTracks?.size ?: 0) > 1)
        trackSelection.setMediaTracks(mediaTracks ?: arrayListOf())
    }

    private fun setFFRestrictions(restrictions: TrickplayRestrictions?) {
        if (restrictions != null) {
            // Only an explicit true has an effect. The forward button is disabled only if it still
            // carries the icon set by setupLiveSeekForwardButton, so a jump-to-live button is left
            // alone.
            if (restrictions.disallowFastForward == true) {
                playerSeekBarController?.setFastForwardDisabled(restrictions.disallowFastForward)
                if (liveSeekForwardButton.iconCode == "e949") setButtonState(liveSeekForwardButton, false)
            }
        }
    }

    private fun setButtonState(button: View, isVisible: Boolean, isInvisible: Boolean = false) {
        button.isSelected = isVisible
        button.isClickable = isVisible
        // isInvisible keeps the button VISIBLE but unselected and unclickable; GONE is used only
        // when both flags are false.
        button.visibility = (if (isVisible || isInvisible) VISIBLE else GONE)
    }

    private fun refreshCurrentAssetImage() {
        // Waits for a layout pass so the fitted background can use the final size; assigning
        // layoutParams again then requests another layout.
        runOnNextGlobalLayout {
            val lp = layoutParams as ViewGroup.LayoutParams
            currentAsset?.let { setAssetImage(it, backgroundImage, true, false, imageType) }
            layoutParams = lp
        }
    }

    private fun setCastConnectionIcon(icon: String) {
        castingButton.setIcon(icon)
    }

    override fun seekTo(timeInMillis: Long) {
        // The seek position is narrowed to Int for the remote client.
        castController.controller?.onSeek(timeInMillis.toInt())
    }

    override fun reportSeekBlocked(title: String, message: String) {
        // title and message are translation keys and are translated before the dialog is shown.
        DialogsFactory.showDialog(
            activity,
            title = translator.translateFormat(title),
            message = translator.translateFormat(message)
        )
    }
}
