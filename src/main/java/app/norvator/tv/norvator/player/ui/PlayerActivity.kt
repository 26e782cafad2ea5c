/*
 * Runs one playback pipeline. onCreate binds the injected collaborators, starts collecting the
 * controller's and view model's flows, then calls play, which checks the parental PIN and asks the
 * view model to open the media. The media url comes back through mediaUrlStateFlow into
 * onMediaUrl, which loads it into PlaybackController, starts EPG tracking and blackouts, and
 * redraws the controls from a PlayerDataModel. After that, player states call the open hooks,
 * timer callbacks drive ad, blackout, spinner and next-episode handling, and control callbacks
 * seek, zap or switch assets through switchTo. currentAsset, currentMediaUrl and playerDataModel
 * are the shared state every path reads.
 */
package app.norvator.tv.norvator.player.ui

import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.cast2.CastDialog
import app.cast2.CastDialogFactory
import app.cast2.CastState
import app.common.Translator
import app.base.ui.AuthenticationApiFlow
import app.di.factory.PlayerComponentImpl
import app.di.factory.PlayerDependenciesModule
import app.di.factory.PlayerModule
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.seekbar.StreamType as SegmentType
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.isRestartFromPause
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper
import app.norvator.tv.norvator.player.binge_watching.BingeWatchingView
import app.norvator.tv.norvator.player.core.ChangeEpgForChannelWatcher
import app.norvator.tv.norvator.player.core.PlayerState
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import app.injectors.player.SuggestionCallback
import app.player.EpgTracker
import app.player.StreamIntervalMerger
import app.player.cast.MirrorPlayerProvider
import app.player.cast.PlaybackController
import app.player.injection.PlayerListener
import app.player.ui.FingerprintOverlay
import app.player.ui.PlayerViewModel
import app.prefs.UserPrefs
import app.prefs.isLive
import app.ui.openAsset
import blackout.BlackoutManager
import chromecast.CastController
import com.google.android.material.snackbar.Snackbar
import app.norvator.tv.norvator.model.common.OSDData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import norvaren.NorvaRenContract
import norvaren.PinAction
import norvaren.PinContractData
import norvaren.PinResultCode
import player.gesture.EpgChangeListener
import player.gesture.GestureController
import progress.ProgressItem
import progress.findItemAt
import util.observe

/**
 * The online player: plays the asset handed in by Context.playAsset (a live channel, a programme
 * to restart or catch up, a VOD, a recording or a trailer) with ExoPlayer, after the parental PIN
 * when the asset needs it. It follows the programme on the channel, offers the next episode near
 * the end, zaps on a swipe, and hands playback to a Chromecast once one is connected.
 *
 * Without the asset extra (the offline player, a subclass) none of the online part runs; the
 * subclass brings its own player.
 */
open class PlayerActivity : BasePlayerActivity(), EpgChangeListener, PlayerListener {

    // region Injected by PlayerActivityInjector
    lateinit var playerController: PlaybackController
    /**
     * None of these is assigned in this class. onCreate binds the activity to a player component
     * only when the asset extra is present, so the lifecycle and timer overrides check isOnline
     * before touching them.
     */
    lateinit var playerViewModel: PlayerViewModel
    lateinit var audioManager: AudioManager
    lateinit var restartEpgUpdater: EpgTracker
    lateinit var changeEpgForChannelWatcher: ChangeEpgForChannelWatcher
    lateinit var translator: Translator
    lateinit var sharedPrefs: UserPrefs
    lateinit var logOutEvent: AuthenticationApiFlow
    lateinit var blackoutsManager: BlackoutManager
    lateinit var castDialog: CastDialog
    lateinit var mirrorHandler: CastController
    lateinit var mirrorPlayer: MirrorPlayerProvider
    // endregion

    /** The track panel and the controls, under the names the subclass uses. */
    protected val trackControls: AudioTextTrackSelectionView get() = trackSelectionView
    protected val controlsView: PlayerControlsView get() = playerControlView

    /**
     * Becomes true only after the asset extra is found and binding is done, and it is never reset.
     */
    private var isOnline = false
    /**
     * Limits onContentStarted to once per activity, not once per switched asset.
     */
    private var hasContentStarted = false
    /**
     * Registered in onCreate because registerForActivityResult must run before the activity is
     * started.
     */
    private lateinit var pinLauncher: ActivityResultLauncher<PinContractData>
    private lateinit var fingerprintOverlay: FingerprintOverlay

    /** What was asked to play (a channel, or the programme or on-demand asset itself). */
    private var currentAsset: ShortAsset? = null
    /**
     * Null until the first media url arrives. play uses that to close the screen only when a
     * failed PIN leaves nothing playing, and refreshFlags compares against it to drop stale
     * results.
     */
    private var currentMediaUrl: AssetMediaUrl? = null
    private var playerDataModel: PlayerDataModel? = null
    private var startingPoint = PlayerStartingPoint.MANUAL
    private var playlistParam: String? = null
    /**
     * Seek-bar segments built from the stream intervals; when the url has none this stays null,
     * and updateAdState never sees an ad.
     */
    private var adSegments: List<ProgressItem>? = null
    /**
     * Last ad state seen, so the ad hooks fire only on a change and not on every progress tick.
     */
    private var isInAd = false
    private var blackout: BlackoutInterval? = null
    /**
     * The live TV view is bound once per activity, on the first live model, and only when bottom
     * zapping is visible.
     */
    private var isLiveTvBound = false

    /**
     * Both permanent and transient loss pause playback; ducking losses and focus gain are ignored,
     * so playback does not resume by itself.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { change ->
        if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            playerController.pause()
        }
    }

    /**
     * Any player type other than CHROMECAST counts as casting stopped.
     */
    private val playerTypeListener: (app.norvator.tv.norvator.ds.models.stream.PlayerTypes) -> Unit = { type ->
        if (type == app.norvator.tv.norvator.ds.models.stream.PlayerTypes.CHROMECAST) onCastStarted() else onCastStopped()
    }

    private val suggestionCallback = object : SuggestionCallback {
        override fun onSuggestionClick(asset: ShortAsset, playlist: String?) {
            suggestionsView.isVisible = false
            // The picked suggestion plays in this screen as an autostart, with its own playlist.
            switchTo(asset, playlist, PlayerStartingPoint.AUTOSTART)
        }

        override fun onSuggestionsDismissed() {
            suggestionsView.isVisible = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra(EXTRA_ORIENTATION)) {
            requestedOrientation = intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        }
        val asset = intent.getSerializableExtra(EXTRA_ASSET) as? ShortAsset ?: return
        isOnline = true
        PlayerComponentImpl.builder()
            .setPlayerModule(PlayerDependenciesModule(this))
            .setExoPlayerControllerModule(PlayerModule(this))
            .setCastDialogModule(CastDialogFactory(this))
            .setExApplicationComponent(ExApplication.appComponent)
            .build()
            .bindActivity(this)

        playlistParam = intent.getStringExtra(EXTRA_PLAYLIST)
        startingPoint = intent.getSerializableExtra(EXTRA_STARTING_POINT) as? PlayerStartingPoint
            ?: PlayerStartingPoint.MANUAL
        fingerprintOverlay = FingerprintOverlay(playerContainer)
        // play builds each PinContractData with a lambda over the PinResultCode; here the returned
        // result's doOnResult is run with its own pinResult.
        pinLauncher = registerForActivityResult(NorvaRenContract()) { it.doOnResult(it.pinResult) }
        playerView.player = playerController.player
        // A stored volume of zero or less leaves the player's own volume untouched.
        sharedPrefs.volume.takeIf { it > 0 }?.let { playerController.setVolume(it) }
        // The controller is initialized and all collectors are launched before play, which comes
        // last, so they are in place before the first media url is requested.
        playerController.initialize()
        mirrorHandler.addPlayerChangeListener(playerTypeListener)
        observePlayer()
        observeViewModel()
        // Active ids posted by the track panel after a user pick become the controller's
        // languages.
        observe(trackSelectionView.activeTracksLiveData) { ids ->
            playerController.setLanguages(ArrayList(ids))
        }
        setKeepScreenOn(true)
        play(asset, startingPoint)
    }

    // region Playback

    private fun play(asset: ShortAsset, point: PlayerStartingPoint, initialPosition: Long? = null, paused: Boolean = false) {
        // Runs in a coroutine because the PIN check is called from one. On any result other than a
        // successful verification, the screen closes only if no media url has loaded yet;
        // otherwise the current stream keeps playing.
        lifecycleScope.launch {
            if (playerViewModel.needCheckPin(asset)) {
                pinLauncher.launch(PinContractData(PinAction.VERIFY, requestedOrientation) { result ->
                    if (result == PinResultCode.SUCCESSFUL_VERIFICATION) openMedia(asset, point, initialPosition, paused)
                    else if (currentMediaUrl == null) finish()
                })
            } else openMedia(asset, point, initialPosition, paused)
        }
    }

    private fun openMedia(asset: ShortAsset, point: PlayerStartingPoint, initialPosition: Long?, paused: Boolean) {
        // currentAsset is set now, before the url arrives, so retry, swipe and cast already see
        // the asset being opened.
        currentAsset = asset
        startingPoint = point
        setProgressVisible(true)
        // A programme that has ended is caught up; one still airing is restarted.
        val isCatchup = asset is PastAsset && asset.endTime < getNow()
        playerViewModel.openMedia(asset, isCatchup, initialPosition, paused, point)
    }

    /** Plays another asset in this screen (zap, next episode, suggestion). */
    private fun switchTo(asset: ShortAsset, playlist: String?, point: PlayerStartingPoint) {
        // Stops the current stream and hides the next-episode card before the new asset goes
        // through the PIN check. The playlist is replaced, so a zap with null clears the previous
        // one.
        playerController.stop()
        bingeWatchingView.hide()
        playlistParam = playlist
        play(asset, point)
    }

    /**
     * Order matters: the controller is prepared and given the stream intervals and fast-forward
     * rule before the url is loaded into it. The controls are then drawn at once with default
     * flags, and refreshFlags redraws them once the favourite and bookmark state are read. The
     * countdown end comes from the channel's current programme, or from the asset itself if it is
     * a PastAsset; a plain VOD sets none.
     */
    private fun onMediaUrl(url: AssetMediaUrl) {
        currentMediaUrl = url
        val asset = url.asset
        playerController.prepare(asset)
        playerController.setStreamIntervals(url.mediaUrl.ffIntervals)
        playerController.setFastForwardDisallowed(url.isRestartFromPause)
        adSegments = url.mediaUrl.ffIntervals?.let { StreamIntervalMerger.toSeekBarSegments(it) }
        playerController.loadMediaUrl(this, url)
        trackEpg(asset, url)
        blackoutsManager.load(asset.id)
        playerViewModel.onUpdateFingerprint()
        renderModel(buildPlayerModel(url))
        refreshFlags(url)
        ((asset as? ShortChannel)?.now as? PastAsset ?: asset as? PastAsset)?.let {
            playerController.updateCountdown(it.endTime)
        }
    }

    /**
     * Both trackers are cleared first so at most one runs: a channel is followed by the channel
     * watcher, a restart by the restart updater, and anything else by neither.
     */
    private fun trackEpg(asset: ShortAsset, url: AssetMediaUrl) {
        restartEpgUpdater.clearEpg()
        changeEpgForChannelWatcher.clearChannel()
        when {
            asset is ShortChannel -> changeEpgForChannelWatcher.setChannel(asset)
            url.isRestart -> restartEpgUpdater.setEpg(asset)
        }
    }

    /**
     * Example: a channel whose now runs from 1000 to 5000 gives episode now, start 1000, end 5000
     * and live true. A VOD that is not a restart gives no episode, with start and end 0. The start
     * position falls back from the url's initial position to the server marker, then to 0.
     */
    private fun buildPlayerModel(url: AssetMediaUrl): PlayerDataModel {
        val asset = url.asset
        val episode = (asset as? ShortChannel)?.now ?: asset.takeIf { url.isRestart }
        val aired = episode as? PastAsset
        val isLive = asset is ShortChannel
        return PlayerDataModel(
            asset,
            episode,
            aired?.startTime ?: 0,
            aired?.endTime ?: 0,
            url.initialPosition ?: url.mediaUrl.marker?.position ?: 0,
            { playerController.getDuration() },
            url.isRestart,
            false,
            isLive,
            !isLive,
            false,
            url.mediaUrl.ffIntervals,
            // A restart reaches back to the programme's start: its buffer has no limit.
            Long.MAX_VALUE.takeIf { url.isRestart },
            url.mediaUrl.eventTimeline?.let(EventTimelineCueMapper::map)
        )
    }

    /** Reads the favourite and bookmark state, then redraws the controls with it. */
    private fun refreshFlags(url: AssetMediaUrl) {
        // The favourite is read only for channels and the bookmark only for other assets, each
        // using the external id with the asset id as fallback.
        val externalId = url.mediaUrl.externalId ?: url.asset.id
        lifecycleScope.launch {
            val isFav = url.asset is ShortChannel && playerViewModel.isFavouriteChannel(externalId)
            val hasBookmark = url.asset !is ShortChannel && playerViewModel.addBookmark(url.asset, externalId)
            // The latest model is copied only if this url is still the current one, so a slow read
            // for an earlier asset cannot overwrite newer controls.
            playerDataModel?.takeIf { currentMediaUrl == url }?.let {
                renderModel(it.copy(isFav = isFav, hasBookmark = hasBookmark))
            }
        }
    }

    /**
     * Uses the same fallback as refreshFlags; it is null until a media url has arrived, which
     * makes the bookmark and favourite actions do nothing.
     */
    private val externalId: String?
        get() = currentMediaUrl?.let { it.mediaUrl.externalId ?: it.asset.id }

    // endregion

    // region Observers

    private fun observePlayer() {
        // LOADING shows the spinner, STARTED runs the ready hook and ENDED the stopped hook; IDLE
        // does nothing.
        collect(playerController.playbackStateFlow) { state ->
            when (state) {
                PlayerState.LOADING -> onPlayerPrepared()
                PlayerState.STARTED -> onPlayerReady()
                PlayerState.ENDED -> onPlayerStopped()
                PlayerState.IDLE -> Unit
            }
        }
        // The screen stays on only while something plays.
        collect(playerController.isPlaying()) { isPlaying ->
            playerControlView.updatePlayPauseIcon(isPlaying)
            setKeepScreenOn(isPlaying)
        }
        collect(playerController.getOsdDataFlow()) { showOsd(it) }
        collect(playerController.isBufferingFlow) { recovering ->
            // A DRM session error: the stream is loaded again with the fallback security level.
            if (recovering) currentMediaUrl?.let { playerController.loadMediaUrl(this, it, true) }
        }
        collect(blackoutsManager.blackouts) { blackout = it }
        // A logout event closes the screen; this collection is suspended while the activity is not
        // resumed.
        lifecycleScope.launchWhenResumed {
            logOutEvent.collect { finish() }
        }
    }

    private fun observeViewModel() {
        // Null values are skipped, so onMediaUrl only ever gets a real url.
        collect(playerViewModel.mediaUrlStateFlow.filterNotNull()) { onMediaUrl(it) }
        collect(playerViewModel.notificationStateFlow) { showOsd(it) }
        collect(playerViewModel.fingerprintOverlayModel) { fingerprintOverlay.bind(it) }
        collect(playerViewModel.showForceLogoutNotificationSharedFlow) { playerViewModel.logOut() }
        collect(playerViewModel.onLogoutSuccessSharedFlow) { finish() }
        collect(playerViewModel.seekLiveStreamEvent) { playerController.player?.seekToDefaultPosition() }
        // Only the first part of the pair is used; a null offer leaves the card as it is.
        collect(playerViewModel.bingeWatchingStateFlow) { (info, _) ->
            info ?: return@collect
            // Next plays the offered episode as an autostart, with its playlist.
            bingeWatchingView.show(info, { switchTo(info.shortAsset, info.playlist, PlayerStartingPoint.AUTOSTART) }, {
                playerController.stopCasting()
            })
        }
        collect(playerViewModel.suggestionStateFlow.filterNotNull()) { model ->
            suggestionsView.showSuggestions(model, suggestionCallback)
        }
        playerViewModel.castState.observe(this) { state ->
            playerControlView.setCastState(state)
            // Connected and casting both hand playback over; any other state only updates the
            // icon.
            if (state == CastState.STATE_CONNECTED || state == CastState.STATE_CASTING) onCastStarted()
        }
    }

    /**
     * Each collector runs in lifecycleScope: it is suspended below CREATED and cancelled when the
     * activity is destroyed.
     */
    private fun <T> collect(flow: Flow<T>, block: suspend (T) -> Unit) {
        lifecycleScope.launchWhenCreated { flow.collect { block(it) } }
    }

    /**
     * Blank messages are dropped. The optional title goes above the message, and the retry action
     * replays the current asset from the current starting point, through the PIN check again.
     */
    private fun showOsd(data: OSDData) {
        if (data.text.isBlank()) return
        setProgressVisible(false)
        val message = translator.translateFormat(data.text, *(data.labelParams.orEmpty().toTypedArray()))
        val title = data.labelKey?.let { translator.translateFormat(it) }
        val snackbar = Snackbar.make(playerContainer, listOfNotNull(title, message).joinToString("\n"), Snackbar.LENGTH_LONG)
        if (data.showRetry) {
            snackbar.setAction(translator.translateFormat("sg.ui.action.retry")) {
                currentAsset?.let { play(it, startingPoint) }
            }
        }
        snackbar.show()
    }

    // endregion

    // region Hooks

    open fun onAssetSelected(asset: ShortAsset) {
        if (asset is ShortChannel) switchTo(asset, null, PlayerStartingPoint.MANUAL)
        else openAsset(asset, false)
    }

    /**
     * After a stream ends, a pending next episode plays first; otherwise loaded suggestions are
     * shown; otherwise the screen closes.
     */
    open fun onPlayerStopped() {
        val binge = playerViewModel.bingeWatchingStateFlow.value.first
        when {
            binge != null -> switchTo(binge.shortAsset, binge.playlist, PlayerStartingPoint.AUTOSTART)
            playerViewModel.suggestionStateFlow.value != null -> suggestionsView.isVisible = true
            else -> finish()
        }
    }

    open fun onAdStarted() {
        playerControlView.setToolbarEnabled(false)
    }

    open fun onAdEnded() {
        updateTracks()
    }

    open fun onPlayerReady() {
        setProgressVisible(false)
        // Audio focus is requested each time the player reaches STARTED and given back only in
        // onDestroy.
        @Suppress("DEPRECATION")
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        startProgressUpdates()
        updateTracks()
    }

    open fun onPlayerPrepared() {
        setProgressVisible(true)
    }

    open fun onControlsShown() {
        updateTracks()
    }

    open fun onControlsHidden() {
        hideSystemUi()
    }

    /** A cast device is connected: what plays here goes on there, and this screen closes. */
    open fun onCastStarted() {
        val asset = currentAsset ?: return
        val castPlayer = mirrorPlayer.selectPlayer() ?: return
        castPlayer.startCasting(
            asset, playerController.getStopMarker(), currentMediaUrl?.isRestart == true, startingPoint, playlistParam
        )
        playerController.pause()
        finish()
    }

    /** Playback stays here: the cast icon shows the current cast state again. */
    open fun onCastStopped() {
        playerViewModel.castState.value?.let { playerControlView.setCastState(it) }
    }

    open fun onBufferingProgress(progress: Int) {
        // Example: at 60 % buffered while LOADING the spinner shows; at 100 %, or in any other
        // state, it is hidden.
        setProgressVisible(progress < FULL_PERCENT && playerController.playbackStateFlow.value == PlayerState.LOADING)
    }

    /**
     * Pushes the controller's track lists into the panel, which redraws, and enables the toolbar
     * only once the controller is ready.
     */
    open fun updateTracks() {
        trackSelectionView.setMediaTracks(playerController.trackList)
        trackSelectionView.setActiveTracks(playerController.activeTrackList)
        playerControlView.setToolbarEnabled(playerController.isReady)
    }

    open fun renderModel(playerDataModel: PlayerDataModel) {
        // Stored so that refreshFlags, the bookmark toggle and later copies start from the latest
        // model.
        this.playerDataModel = playerDataModel
        playerControlView.bindPlayerData(playerDataModel, this, this, this)
        if (!isLiveTvBound && playerDataModel.isLive && playerViewModel.isBottomZapVisible()) {
            isLiveTvBound = true
            playerControlView.bindLiveTvView(this, this, this, this)
        }
    }

    protected fun setKeepScreenOn(keepOn: Boolean) {
        if (keepOn) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Content is playing: the spinner goes and, the first time, the controls come up. */
    protected fun startProgressUpdates() {
        setProgressVisible(false)
        if (!hasContentStarted) {
            hasContentStarted = true
            onContentStarted()
        }
    }

    protected fun resumeUi() {
        hideSystemUi()
        if (!isInitialStart) playerControlView.onControlsTouchStart()
    }

    // endregion

    // region Controls

    override fun seekBy(position: Long) = skipBy(position)

    override fun skipBy(forwardTime: Long) {
        playerController.seekRelative(forwardTime)
    }

    /**
     * Only channels zap. The neighbour in the swipe direction is looked up in a coroutine; if
     * there is none, nothing happens, otherwise it plays from a manual start with no playlist.
     */
    override fun onSwipe(direction: GestureController.SwipeDirection) {
        val channel = currentAsset as? ShortChannel ?: return
        lifecycleScope.launch {
            playerController.getAdjacentChannel(channel.id, direction)?.let {
                switchTo(it, null, PlayerStartingPoint.MANUAL)
            }
        }
    }

    override fun togglePlayPause() {
        playerController.togglePlayback()
    }

    override fun onBackAction() {
        finish()
    }

    override fun changeControlsVisibility(forceHide: Boolean, animate: Boolean) {
        val wasHidden = playerControlView.shouldShowUi
        super.changeControlsVisibility(forceHide, animate)
        val show = !forceHide && wasHidden
        if (show) onControlsShown() else onControlsHidden()
    }

    /**
     * Toggles the bookmark of what is playing. The controls show it as set only when the
     * response's action is ADDED, and any message from the response appears as a short snackbar.
     */
    override fun resumePlayback() {
        val asset = currentAsset ?: return
        val id = externalId ?: return
        lifecycleScope.launch {
            val response = playerViewModel.toggleBookmark(asset, id)
            val added = response.bookmarkAction == app.bookmark.BookmarkAction.ADDED
            response.message?.let { Snackbar.make(playerContainer, it, Snackbar.LENGTH_SHORT).show() }
            playerDataModel?.let { renderModel(it.copy(hasBookmark = added)) }
        }
    }

    override fun stopPlayback() {
        castDialog.showAt(playerContainer)
    }

    override fun showControls(source: String) {
        val channel = currentAsset as? ShortChannel ?: return
        val id = externalId ?: return
        lifecycleScope.launch {
            // Reports the favourite change with its source and shows the state that comes back.
            playerControlView.setFavorite(playerViewModel.reportChannelFavourite(channel.id, id, source))
        }
    }

    override fun previousChannel() {
        super.previousChannel()
        updateTracks()
        // The track lists are refreshed before the panel opens, so it lists the current tracks.
        trackSelectionView.showSelection()
    }

    override fun nextChannel() {
        onBackAction()
    }

    override fun showAssetInfo(asset: ShortAsset) {
        onAssetSelected(asset)
    }

    /**
     * true: a live channel is paused and goes on as a restart of the programme from this moment.
     * false: the programme on the channel restarts from its beginning.
     */
    override fun setSeekEnabled(enabled: Boolean) {
        val programme = (currentAsset as? ShortChannel)?.now as? PastAsset ?: return
        // Example: for a programme that started at 1000 with now at 1600, true gives a paused
        // restart at position 600; false passes a null position.
        val position = if (enabled) getNow() - programme.startTime else null
        play(programme, PlayerStartingPoint.MANUAL, position, paused = enabled)
    }

    /** Back from a restart to the live channel. */
    override fun hideControls() {
        // Only a ShortEpg carries the channel to go back to; a null fetch result keeps the restart
        // playing.
        val channelId = (currentAsset as? ShortEpg)?.channelId ?: return
        lifecycleScope.launch {
            playerViewModel.fetchAssetForSwap(channelId)?.let { switchTo(it, null, PlayerStartingPoint.MANUAL) }
        }
    }

    /** The restarted programme from its beginning again. */
    override fun toggleAudio() {
        playerController.onSeek(0)
    }

    override fun setProgress(position: Long) {
        playerController.seekToPosition(position)
    }

    override fun onPlaybackReset() {
        playerController.onPlaybackReset()
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        playerController.onPlayingChanged(isPlaying)
    }

    override fun onSeek(position: Int) {
        playerController.onSeek(position)
    }

    override fun onPlayPause() {
        togglePlayPause()
    }

    // endregion

    // region Countdown (TimerListener)

    override fun onProgress(position: Long) {
        super.onProgress(position)
        // The work below needs the injected fields, which the offline subclass does not get.
        if (!isOnline) return
        // Without a player, the buffer counts as full, which hides the spinner.
        onBufferingProgress(playerController.player?.bufferedPercentage ?: FULL_PERCENT)
        changeEpgForChannelWatcher.checkPastAssetEnded()
        updateAdState(position)
        updateBlackout()
    }

    /**
     * Example: with a commercial segment from 60000 to 90000, position 65000 flips isInAd to true
     * and disables the toolbar once; 95000 flips it back and refreshes the tracks.
     */
    private fun updateAdState(position: Long) {
        val inAd = adSegments?.findItemAt(position)?.streamType == SegmentType.COMMERCIALS
        if (inAd != isInAd) {
            isInAd = inAd
            if (inAd) onAdStarted() else onAdEnded()
        }
    }

    /** While a blackout covers the present, the picture is hidden. */
    private fun updateBlackout() {
        val now = getNow()
        // Both ends are inclusive, and the check uses the clock rather than the stream position;
        // with no blackout, the picture stays visible.
        val isBlackedOut = blackout?.let { now >= it.start && now <= it.end } == true
        playerView.isVisible = !isBlackedOut
    }

    override fun onTick(seconds: Int) {
        // The same seconds feed both the next-episode card and the suggestions.
        bingeWatchingView.setCounter(seconds)
        suggestionsView.setCounter(seconds)
    }

    /** Runs after a seek and once 30 s into the stream: the programme shown is checked again. */
    override fun onThirtySecondsLeft() {
        if (!isOnline) return
        val player = playerController.player ?: return
        restartEpgUpdater.updateCurrentEpg(playerController.getDuration(), player.currentPosition)
    }

    override fun onCountdownStarted() {
        if (!isOnline) return
        // The card shows only when an offer is pending.
        bingeWatchingView.isVisible = playerViewModel.bingeWatchingStateFlow.value.first != null
    }

    override fun onCountdownCancelled() {
        bingeWatchingView.setCounter(null)
        suggestionsView.setCounter(null)
    }

    override fun onFinish() {
        // At the end of the countdown a pending next episode plays; without one, nothing happens
        // here.
        val binge = playerViewModel.bingeWatchingStateFlow.value.first ?: return
        switchTo(binge.shortAsset, binge.playlist, PlayerStartingPoint.AUTOSTART)
    }

    override fun onNextApiCall() {
        val url = currentMediaUrl ?: return
        val episode = (url.asset as? ShortChannel)?.now ?: url.asset
        // A film or a channel has no series: the view model asks for the next asset of the playlist
        // and, without one, for suggestions.
        val seriesId = (episode as? app.norvator.tv.norvator.model.tvapi.EpisodeAsset)?.seriesId ?: playlistParam ?: ""
        // Example: a film opened with playlist p gives seriesId p and playlist p, and an episode
        // uses its own seriesId. With neither, both are empty strings.
        playerViewModel.loadBingeWatchInfo(episode.id, playlistParam ?: "", seriesId)
    }

    // endregion

    // region EPG (EpgChangeListener)

    override fun onEpgChanged(epg: ShortEpg, isRestart: Boolean) {
        // The new programme replaces the one shown, and the countdown now runs to its end.
        playerControlView.setEpgAsset(epg, false, isRestart)
        playerController.updateCountdown(epg.endTime)
    }

    override fun onNextAsset(asset: ShortAsset) {
        // The live flag comes from the asset itself, and only a PastAsset moves the countdown.
        playerControlView.setEpgAsset(asset, asset.isLive(), false)
        (asset as? PastAsset)?.let { playerController.updateCountdown(it.endTime) }
    }

    // endregion

    // region Lifecycle

    override fun onResume() {
        super.onResume()
        // Offline, only the base class resumes.
        if (!isOnline) return
        resumeUi()
        // Resumes the fingerprint timer (or starts it once a stream is known).
        playerViewModel.onUpdateFingerprint()
    }

    override fun onPause() {
        if (isOnline) {
            playerController.pause()
            // Pauses the fingerprint timer.
            playerViewModel.startFingerprint()
        }
        super.onPause()
    }

    override fun onDestroy() {
        if (isOnline) {
            // Teardown order: the listener and dialog go first, then blackout and fingerprint
            // state, then the stream is stopped before the session ends, and audio focus is given
            // back last.
            mirrorHandler.removePlayerChangeListener(playerTypeListener)
            castDialog.detach()
            blackoutsManager.clear()
            playerViewModel.stopFingerprint()
            playerController.stop()
            // resume() ends the session and releases the ExoPlayer.
            playerController.resume()
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(audioFocusListener)
        }
        super.onDestroy()
    }

    /** The toolbar's items (cast, subtitles, bookmark, favourite, quality) come from the player menu. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        // The player controls decide which items stay and what this returns.
        return playerControlView.createToolbarMenu(menu)
    }

    /**
     * Items the controls do not handle fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        playerControlView.onToolbarMenuItemSelected(item) || super.onOptionsItemSelected(item)

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBackAction()
    }

    // endregion

    companion object {
        /**
         * These are the intent extra keys; the sender must use these exact strings, the asset key
         * included.
         */
        const val EXTRA_ASSET = "emptyAsset"
        const val EXTRA_PLAYLIST = "playlistParam"
        const val EXTRA_ORIENTATION = "orientation"
        const val EXTRA_STARTING_POINT = "starting_point"
        /**
         * The buffered percentage that counts as fully buffered.
         */
        private const val FULL_PERCENT = 100
    }
}
