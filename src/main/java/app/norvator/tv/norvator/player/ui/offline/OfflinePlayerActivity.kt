/*
 * Plays a downloaded item offline with an injected ExoPlayer. onCreate injects dependencies,
 * attaches the player and starts observers. onCreateOptionsMenu reads the "downloadId" extra and
 * passes it to the view model. Each non-null value the view model's download flow emits goes to
 * handleDownload, which renders the metadata and then either shows a license-expired dialog or
 * starts playback from the saved position. Player state callbacks drive track selection, the
 * countdown and progress updates. Ending playback or going back saves the position, releases the
 * player and closes the screen.
 */
package app.norvator.tv.norvator.player.ui.offline

import android.os.Bundle
import android.view.Menu
import androidx.lifecycle.lifecycleScope
import analytics2.AnalyticsTracker
import analytics2.TrackedEvent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import app.player.injection.PlayerListener
import app.prefs.toAssetInfos
import player.gesture.GestureController
import javax.inject.Inject
import app.player.PlaybackCountdown
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2 as PlayableDownload
import tv.norvator.download_to_go.exoplayer.model.assetId
import tv.norvator.download_to_go.exoplayer.model.assetTitle
import tv.norvator.download_to_go.exoplayer.model.isLicenseExpired
import app.asset.AnalyticsHolder
import extensions.viewModel as appViewModels
import util.observe
import app.player2.PlayerViewModel as OfflinePlayerViewModel
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Implements several listener interfaces, so most callbacks are intentionally empty; only playback
 * state, errors and the control actions below do work.
 */
class OfflinePlayerActivity : PlayerActivity(), PlayerListener, Player.Listener, TrackedEvent {
    companion object {
        /**
         * Joins genres for analytics, e.g. ["Drama", "Comedy"] becomes "Drama, Comedy".
         */
        private const val SEPARATOR = ", "

        private const val PAGE_ID = "player"
    }

    private val viewModel: OfflinePlayerViewModel by appViewModels()

    /**
     * Set by appComponent.inject in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var player: ExoPlayer
    /**
     * Passes function references rather than values, so the player is read only when the countdown
     * invokes them.
     */
    private val timer = PlaybackCountdown(lifecycleScope, ::getProgress, ::getPlayerDuration)

    /**
     * A negative forwardTime rewinds; e.g. at 5000 ms, skipping by -10000 gives -5000, which
     * seekToPosition clamps to 0.
     */
    override fun skipBy(forwardTime: Long) = seekToPosition(player.currentPosition + forwardTime)

    override fun onSwipe(direction: GestureController.SwipeDirection) {}

    override fun onSeek(position: Int) = seekToPosition(position.toLong())

    /**
     * Only the pause branch reports analytics; the play event is sent from startPlayback instead.
     */
    override fun togglePlayPause() {
        if (player.isPlaying) {
            player.pause()
            reportPause()
        } else {
            player.play()
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        player.playWhenReady = isPlaying
    }

    override fun onBackAction() {
        releasePlayer()
    }

    override fun onAssetSelected(asset: ShortAsset) {}

    override fun onPlayerStopped() {}

    override fun onAdStarted() {}

    override fun onAdEnded() {}

    override fun onPlayerReady() {}

    override fun onPlayerPrepared() {}

    override fun onControlsShown() {}

    override fun onControlsHidden() {}

    override fun onCastStarted() {}

    override fun onCastStopped() {}

    override fun onFinish() {}

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onBufferingProgress(progress: Int) {}

    /**
     * READY can be reached again after buffering, so these steps may run more than once per item.
     */
    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_READY -> {
                // The screen is kept on while buffering and while playback is ready.
                setKeepScreenOn(true)
                // The lambda maps a renderer index to that renderer's type so the view model can
                // match tracks to renderers.
                viewModel.selectTracks { player.getRendererType(it) }
                timer.startCountdown(listener = this)
                startProgressUpdates()
                updateTracks()
            }
            Player.STATE_BUFFERING -> {
                setKeepScreenOn(true)
            }
            // Saves the position, releases the player and finishes the activity.
            Player.STATE_ENDED -> {
                releasePlayer()
            }
        }
        super<Player.Listener>.onPlaybackStateChanged(state)
    }

    /**
     * Inside with(player), this is the player, so the activity must be named explicitly; the view
     * model also receives player events.
     */
    private fun attachPlayer() = with(player) {
        addListener(this@OfflinePlayerActivity)
        addListener(viewModel)
        playerView.player = this
    }

    private fun setupObservers() {
        observeTracks()
        observeControls()
        observeDownloads()
    }

    private fun releasePlayer() {
        // The position is read first, while the player still holds it, so the next session can
        // resume from it.
        viewModel.savePosition(player.contentPosition)
        player.release()
        timer.reset()
        finish()
    }

    private fun observeDownloads() {
        val downloads = viewModel.download
        // Collection suspends whenever the activity is not resumed, and null emissions are
        // skipped.
        lifecycleScope.launchWhenResumed {
            downloads.collect { download ->
                download?.let { handleDownload(it) }
            }
        }
    }

    override fun updateTracks() {
        trackControls.setMediaTracks(viewModel.trackList)
        trackControls.setActiveTracks(viewModel.activeTrackList)
        // The track toolbar is enabled only when the view model reports a track selection.
        controlsView.setToolbarEnabled(viewModel.hasTrackSelection())
    }

    override fun renderModel(playerDataModel: PlayerDataModel) {
        controlsView.bindPlayerData(playerDataModel, this, this, this)
    }

    private fun handleDownload(download: PlayableDownload) {
        val item = download.item
        // Metadata is rendered before the license check, so it is visible even when the expiry
        // dialog appears.
        renderModel(buildPlayerModel(download))

        if (item.isLicenseExpired()) {
            showLicenseExpired()
        } else {
            startPlayback(
                source = viewModel.createMediaSource(download.request, item.tracks),
                item = item,
                start = item.position
            )
        }
    }

    private fun buildPlayerModel(wrapper: PlayableDownload): PlayerDataModel {
        // The duration lambda is evaluated lazily: it uses the player's duration once that is
        // positive, and otherwise the asset's stored duration. A missing saved position starts at
        // 0.
        return PlayerDataModel(
            asset = wrapper.item.toDownloadAsset(),
            offline = wrapper.item.toOfflineAsset(),
            timelinePosition = 0,
            timelineOffset = 0,
            start = wrapper.item.position ?: 0,
            duration = { wrapper.item.asset.duration.durationOrDefault() },
            isReplay = false,
            false,
            false,
            false,
            false,
            null,
            null,
            null
        )
    }

    private fun observeControls() {
        val playing = viewModel.isPlaying
        val controls = controlsView
        lifecycleScope.launchWhenResumed {
            playing.collect {
                controls.updatePlayPauseIcon(it)
            }
        }
    }

    private fun observeTracks() {
        // The ids are copied into a new ArrayList before being handed to the view model.
        observe(trackControls.activeTracksLiveData) { ids ->
            viewModel.setLanguages(ArrayList(ids))
        }
    }

    override val eventType: String get() = PAGE_ID

    override fun onResume() {
        super.onResume()
        resumeUi()
    }

    override fun onPause() {
        // Playback is paused, but the position is not saved here; it is saved only in
        // releasePlayer.
        player.pause()
        super.onPause()
    }

    private fun getAnalytics(): AnalyticsTracker = AnalyticsHolder.analytics

    // region setup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before attachPlayer, which is the first code to use the lateinit
        // player.
        val appComponent = ExApplication.appComponent()
        appComponent.inject(this)
        attachPlayer()
        setupObservers()
        setKeepScreenOn(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The super result is returned unchanged; the download is selected only once the menu is
        // created, after onCreate.
        return super.onCreateOptionsMenu(menu).also {
            loadDownloadId()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers exits that do not go through releasePlayer, such as finishing from the license
        // dialog.
        player.release()
    }

    // endregion

    private fun startPlayback(source: MediaSource, item: DownloadItem, start: Long?) {
        player.setMediaSource(source)
        // A null or non-positive start plays from the beginning; e.g. a start of 90000 seeks to 90
        // s before prepare.
        start?.takeIf { it > 0 }?.let { player.seekTo(it) }
        player.prepare()
        player.playWhenReady = true
        reportPlay(item)
    }

    private fun seekToPosition(position: Long) {
        val duration = player.duration
        // Clamps to the range 0 to duration; e.g. with a duration of 60000, a position of 75000
        // becomes 60000. While the duration is unset, only the lower bound applies.
        val seek = position.coerceAtLeast(0).let { if (duration == C.TIME_UNSET) it else it.coerceAtMost(duration) }
        player.seekTo(seek)
    }


    private fun reportPause() {
        // Returns without reporting when no current asset is known; the location and starting
        // point are fixed values.
        val item = viewModel.currentAsset ?: return

        getAnalytics().playerEvent(
            type = "pause",
            location = "details",
            startedBy = PlayerStartingPoint.MANUAL,
            assetType = item.asset.type,
            assetId = item.assetId(),
            assetTitle = item.assetTitle(),
            genre = item.asset.genres?.joinToString(SEPARATOR)
        )
    }

    private fun reportPlay(item: DownloadItem) {
        getAnalytics().playerEvent(
            type = "play",
            location = "details",
            startedBy = PlayerStartingPoint.MANUAL,
            assetType = item.asset.type,
            assetId = item.assetId(),
            assetTitle = item.assetTitle(),
            genre = item.asset.genres?.joinToString(SEPARATOR)
        )
    }

    override fun onPlayerError(error: PlaybackException) {
        super<Player.Listener>.onPlayerError(error)
        // The error is tracked only when a current asset exists, and it is keyed by the item's id.
        viewModel.currentAsset?.let { item ->
            val assetId = item.id
            val assetType = item.asset.type
            getAnalytics().trackError(error, assetId, assetType)
        }
    }

    private fun showLicenseExpired() {
        // Dismissing the dialog closes the screen without starting playback.
        DialogsFactory.showInfoDialog(
            this,
            "DRM license has expired",
            null,
            onDismiss = {
                finish()
            }
        )
    }

    override fun onBackPressed() {
        releasePlayer()
    }

    private fun loadDownloadId() {
        // If the extra is missing, nothing is selected, so no download is emitted and playback
        // never starts.
        intent.extras?.getString("downloadId")?.let {
            viewModel.selectDownload(it)
        }
    }

    fun hasNoConnection(): Boolean {
        // Returns false when the extras or the key are absent.
        return intent.extras?.getBoolean("no_connection") ?: false
    }

    /**
     * Both return 0 while the duration is unknown, so the countdown sees 0 of 0 until the media is
     * loaded.
     */
    private fun getPlayerDuration(): Long = if (player.duration == C.TIME_UNSET) 0 else player.duration
    private fun getProgress(): Long = if (player.duration == C.TIME_UNSET) 0 else player.currentPosition
    /**
     * The receiver is the fallback used while the player has no positive duration.
     */
    private fun Long.durationOrDefault(): Long = if (player.duration > 0) player.duration else this

    private fun DownloadItem.toOfflineAsset(): DownloadAsset? {
        // Returns null when the asset has no episode title; otherwise the episode title becomes
        // the name and the asset title becomes the series title.
        return asset.episodeTitle?.let {
            DownloadAsset(
                id = id,
                name = it,
                age = asset.age,
                seriesTitle = asset.title,
                seriesSeason = asset.seriesSeason,
                seriesEpisode = asset.seriesEpisode
            )
        }
    }

    private fun DownloadItem.toDownloadAsset(): DownloadAsset {
        // Uses the asset title as the name and converts formats and genres with toAssetInfos.
        return DownloadAsset(
            id = id,
            name = asset.title,
            age = asset.age,
            formats = asset.formats.toAssetInfos(),
            genres = asset.genres.toAssetInfos(),
            ratingCategories = asset.ratingCategories
        )
    }
}
