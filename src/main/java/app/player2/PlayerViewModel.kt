/*
 * Drives offline playback of a downloaded title. selectDownload finds the entry by id and
 * publishes it in a state flow. currentAsset reads that flow, so savePosition can store the
 * playback marker for it. createMediaSource builds a source that reads through the given cache
 * data source factory. As a Player.Listener it mirrors the playing state. Once tracks are mapped,
 * it records which renderer index handles audio, video and text. MediaTrackSource calls are passed
 * to TrackSelectionManager, which is reset when the view model is cleared.
 */
package app.player2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.download.factories.DownloadQuery
import app.player.MediaSourceFactory
import app.player.TrackSelectionManager
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import download.store.DownloadRepository

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

import player.gesture.MediaTrackSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2 as DownloadEntry
import tv.norvator.download_to_go.exoplayer.model.DownloadTrack

class PlayerViewModel(
        private val trackSelector: DefaultTrackSelector,
        private val subtitleAudioSelectionController: TrackSelectionManager,
        private val fetchDownloadsUseCase: DownloadQuery,
        private val downloadsDaoAccess: DownloadRepository,
        private val readOnlyDataSourceFactory: CacheDataSource.Factory
) : ViewModel(), Player.Listener, MediaTrackSource {
    /**
     * This is null until selectDownload finds a match. Until then currentAsset is null and
     * savePosition writes nothing.
     */
    private val _download = MutableStateFlow<DownloadEntry?>(null)
    val download: Flow<DownloadEntry?> = _download
    val currentAsset: DownloadItem?
        get() = _download.value?.item()
    private val _isPlaying = MutableStateFlow<Boolean>(false)
    val isPlaying: Flow<Boolean> = _isPlaying

    /**
     * -1 means selectTracks has not yet found a renderer of this type.
     */
    private var videoTrackIndex = -1

    private var audioTrackIndex = -1

    private var textTrackIndex = -1

    fun hasTrackSelection(): Boolean = subtitleAudioSelectionController.hasMultipleTracks()

    fun selectDownload(id: String) {
        viewModelScope.launch {
            // The download list is fetched again on every selection. If no title has the id,
            // nothing is emitted and the previous entry stays current.
            fetchDownloadsUseCase.fetchDownloadTitles()
                .firstOrNull { it.item().id == id }?.let {
                    _download.emit(it)
                }
        }
    }

    fun createMediaSource(mediaItem: MediaItem, tracks: List<DownloadTrack>?): MediaSource {
        return MediaSourceFactory.createOfflineMediaSource(mediaItem, readOnlyDataSourceFactory, tracks)
    }

    fun selectTracks(getRendererType: (Int) -> Int) {
        // currentMappedTrackInfo stays null until the selector has mapped tracks, so calling this
        // earlier records nothing.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            // A renderer with no track groups is skipped. Renderers after it are still
            // examined.
            mappedTrackInfo.getTrackGroups(rendererIndex).takeIf { it.length > 0 } ?: continue
            // getRendererType must return a C.TRACK_TYPE_* constant, and any other type is
            // ignored. When two renderers share a type, the later one wins. For example, audio
            // renderers at 1 and 3 leave audioTrackIndex at 3, but the controller is notified for
            // both.
            when (getRendererType(rendererIndex)) {
                C.TRACK_TYPE_AUDIO -> {
                    audioTrackIndex = rendererIndex
                    subtitleAudioSelectionController.onAudioRendererSelected(rendererIndex)
                }

                C.TRACK_TYPE_VIDEO -> {
                    videoTrackIndex = rendererIndex
                }

                C.TRACK_TYPE_TEXT -> {
                    textTrackIndex = rendererIndex
                    subtitleAudioSelectionController.onTextRendererSelected(rendererIndex)
                }
            }
        }
    }

    /**
     * The write happens in a coroutine, and it reads currentAsset when that coroutine runs, not at
     * the time of the call.
     */
    fun savePosition(position: Long) {
        viewModelScope.launch {
            currentAsset?.id?.also {
                downloadsDaoAccess.updateMarker(position, it)
            }
        }
    }

    /**
     * Languages chosen through MediaTrackSource go straight to the controller, and getLanguages
     * reads back its active track ids.
     */
    override fun setLanguages(languages: ArrayList<String>) {
        subtitleAudioSelectionController.selectTracks(languages)
    }

    override fun getLanguages(): List<String?> {
        return subtitleAudioSelectionController.activeTrackIds
    }

    override fun getTracks(): List<ShortMediaTrack?>? {
        return subtitleAudioSelectionController.tracks
    }

    /**
     * The shared track selection controller is reset before the base class finishes clearing.
     */
    override fun onCleared() {
        subtitleAudioSelectionController.reset()
        super.onCleared()
    }

    /**
     * This only fires if the view model is registered as a listener on the player. Otherwise
     * isPlaying stays false.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        _isPlaying.value = isPlaying
    }
}
