/*
 * Builds a display title for a series. When the series has an episode marker, that marker's asset
 * has a stop marker, and the caller passes afterPlay, it fetches that episode asset and joins its
 * name and title. Otherwise, or when the fetch returns no data, it falls back to a season title
 * built from the series' collection rows. All work runs inside Dispatchers.IO, and each API call
 * gets its own dispatcher.
 */
package app.episodes

import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.eldavex.summarize
import app.common.Translator
import app.device.TvApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import app.di3.MsqStopMarkerRepository
import app.prefs.getNameOrEmpty
import java.util.concurrent.Executors

class EpisodeTitleProvider(private val markersController: MsqStopMarkerRepository, private val episodesCollectionManager: EpisodesCollectionManager, private val tvApiTransaction: TvApiService, private val translator: Translator) {

    /**
     * Each kind of request (unfinished asset, finished asset, collection) runs on its own pool of
     * 128 threads.
     */
    private val dispatcherAsset = Executors.newFixedThreadPool(128).asCoroutineDispatcher()
    private val dispatcherEpisodeNext= Executors.newFixedThreadPool(128).asCoroutineDispatcher()
    private val dispatcherCollection = Executors.newFixedThreadPool(128).asCoroutineDispatcher()

    suspend fun getEpisodeTitle(seriesVod: ShortSeriesVod, afterPlay: Boolean): String {
        return withContext(Dispatchers.IO) {
            val episodeMarker = markersController.getEpisodeMarker(seriesVod.id)
            val stopMarker = episodeMarker?.let { markersController.getMarker(it.assetId) }

            // The series title is used unless all three conditions hold.
            if (episodeMarker != null && stopMarker != null && afterPlay) {
                buildEpisodeTitle(seriesVod, episodeMarker.assetId, stopMarker)
            } else {
                buildSeasonTitle(seriesVod)
            }
        }
    }

    private suspend fun buildEpisodeTitle(vod: ShortSeriesVod, assetId: String, marker: ShortStopMarker): String {
        // An unfinished marker fetches through singleAsset, and a finished one through getAsset.
        val episodeResult = if (!marker.finished) {
            tvApiTransaction.singleAsset(assetId, dispatcherAsset)
        } else {
            tvApiTransaction.getAsset(assetId, dispatcherEpisodeNext)
        }

        // If data is null, the season title is used instead of an empty or partial string.
        return episodeResult.data?.let { episode -> "${episode.getNameOrEmpty()} ${episode.title}" } ?: buildSeasonTitle(vod)
    }

    private suspend fun buildSeasonTitle(vod: ShortSeriesVod): String {
        val collectionRows = episodesCollectionManager.loadCollection(vod.id, dispatcherCollection)
        // A null result from the collection load counts as zero rows.
        val size = collectionRows?.size ?: 0
        return if (size == 0) {
            // With no rows, the title comes from the series summary.
            vod.summarize(translator)
        } else if (size == 1) {
            // With one row, its title fills the pattern, or the count 1 does if that title is
            // null.
            translator.translateArgsSuspend("sg.ui.season.subst", collectionRows?.get(0)?.title ?: size)
        } else {
            // With several rows, the arguments are 1 and the count, so 3 rows gives 1 and 3.
            translator.translateArgsSuspend("sg.ui.seasons.subst", 1, size)
        }
    }
}
