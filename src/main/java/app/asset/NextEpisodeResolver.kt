/*
 * Turns a short asset into AssetData: the asset to display, its channel, a related series or
 * program asset and, for series, an episode flag. resolveAssetData picks one of three paths by
 * asset type, and each path fetches assets by id and fills in missing VOD owners along the way.
 * For a series, the episode comes from an EPG episode match in the rows, then from the user's stop
 * marker (which binge-watch info may advance), and otherwise from the rows according to the series
 * type. When the caller's lambdas return null, rows and markers are fetched from the API or the
 * marker repository instead.
 */
package app.asset

import app.base.ui.ResultMapper
import app.device.TvApiService
import app.di3.MsqStopMarkerRepository
import app.prefs.findEpisodeEpg
import app.prefs.findFirstEpg
import app.prefs.findPreferredEpg
import app.prefs.getSeriesIdOrNull
import app.prefs.resolveChannelId
import app.prefs.withChannel
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.EpisodeInfo
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.appendSeriesTitle
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerEpisode
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import kotlinx.coroutines.flow.first as K

/**
 * episodeCollection is the collection id passed with each series id when episode rows are fetched
 * from the API.
 */
class NextEpisodeResolver(
    private val tvapiTransaction: TvApiService,
    private val episodeCollection: String,
    private val markersController: MsqStopMarkerRepository,
    private val ownersUseCase: OwnersUseCase,
) {

    /**
     * Both lambdas default to returning null, which makes the series path load rows and stop
     * markers itself; seriesId is only used by the binge-watch lookup.
     */
    suspend fun resolveAssetData(
        asset: ShortAsset,
        seriesId: String,
        loadStopMarkers: suspend () -> UserStopMarkers? = { null },
        fetchEpisodesFor: suspend (assetId: String) -> List<DetailsAssetRow>? = { null },
    ): AssetData = when {
        asset is ShortChannel -> resolveChannelAsset(asset)
        // The three series types share one path, and any type other than these and ShortChannel
        // goes to the VOD path.
        asset is ShortSeriesEpg || asset is ShortSeriesVod || asset is ShortSeriesPvr ->
            resolveSeriesAsset(
                asset = asset,
                seriesId = seriesId,
                loadEpisodes = fetchEpisodesFor,
                loadStopMarkers = loadStopMarkers,
            )

        else -> resolveVodAsset(asset)
    }

    private suspend fun resolveChannelAsset(asset: ShortChannel): AssetData {
        // If the channel already has a current program, use it as-is; otherwise re-fetch the channel.
        val freshChannel = if (asset.now != null) asset else resolveChannelFor(asset)
        // If the channel has to be re-fetched and that fails, currentProgram is null and the
        // original channel is returned as the display asset.
        val currentProgram = freshChannel?.now
        val programAsset = currentProgram?.let { resolveAndAttachAsset(it) }
        // The program is tied to the channel that was passed in, not to freshChannel, and it gets
        // the title of its resolved series asset.
        val displayAsset = currentProgram
            ?.let { it.withChannel(asset) }
            ?.let { appendSeriesTitle(it, programAsset?.title) }
            ?: asset
        return AssetData(
            displayAsset,
            freshChannel,
            programAsset,
        )
    }

    private suspend fun resolveSeriesAsset(
        asset: ShortAsset,
        seriesId: String,
        loadEpisodes: suspend (String) -> List<DetailsAssetRow>?,
        loadStopMarkers: suspend () -> UserStopMarkers?,
    ): AssetData {
        val episodeInfo = resolveEpisodeInfo(
            asset = asset,
            seriesId = seriesId,
            fetchEpisodes = loadEpisodes,
            markerLookup = loadStopMarkers,
        )
        val episode = episodeInfo.episode
        // The channel is looked up from the chosen episode, or from the series asset itself when
        // no episode was found.
        val channel = resolveChannelFor(episode ?: asset)
        attachAssetOwner(asset)
        val displayAsset = episode
            ?.let { it.withChannel(channel) }
            ?.let { appendSeriesTitle(it, asset.title) }
            ?: asset
        return AssetData(
            displayAsset,
            channel,
            asset,
            episodeInfo.shouldShowEpisodeInfo,
        )
    }

    private suspend fun resolveVodAsset(asset: ShortAsset): AssetData {
        val series = resolveAndAttachAsset(asset)
        val channel = resolveChannelFor(asset)
        // ShortAssetWithChannel is tested first, so the VodAsset branch only handles assets that
        // fail that test; the result gets the series title in every branch.
        val displayAsset = (if (asset is ShortAssetWithChannel) {
            // Attach the resolved channel to the asset.
            asset.withChannel(channel)
        } else if (asset is VodAsset) {
            asset.also { attachAssetOwner(it) }
        } else {
            asset
        }).let { appendSeriesTitle(it, series?.title) }
        return AssetData(
            displayAsset,
            channel,
            series,
        )
    }

    /**
     * Fetching takes two steps: first the collection's rows, then one sequential request per row
     * for its assets; rows with no assets or failed requests are dropped, and a failed row fetch
     * gives an empty list.
     */
    private suspend fun fetchEpisodeRows(seriesId: String): List<DetailsAssetRow> {
        val collectionRows =
            tvapiTransaction.detailsCollectionRows(episodeCollection, seriesId).getData()
                ?: return emptyList()
        return collectionRows.mapNotNull { row ->
            tvapiTransaction.collectionAssets(row).getData()
                ?.takeIf { it.assets.isNotEmpty() }
                ?.let { DetailsAssetRow(it, row, row.imageType) }
        }
    }

    /**
     * An episode taken as the first asset of a row is marked so that episode info is not shown.
     */
    private fun firstEpisodeInfo(data: NextAssetsModel?): EpisodeInfo =
        EpisodeInfo(data?.assets?.firstOrNull(), false)

    private fun latestEpisodeInfo(data: NextAssetsModel?): EpisodeInfo =
        EpisodeInfo(latestPastAsset(data?.assets))

    /**
     * Assets that are not PastAsset count as start time 0. For [Vod, Past(100), Past(250)] this
     * returns Past(250); on a tie the first one wins.
     */
    private fun latestPastAsset(assets: List<ShortAsset>?): ShortAsset? =
        assets?.maxByOrNull { (it as? PastAsset)?.startTime ?: 0L }

    private suspend fun attachAssetOwner(asset: ShortAsset) {
        // The owner is only filled in when the VOD has one and none is attached yet, so the many
        // calls on the same asset do nothing after the first success.
        if (asset is VodAsset && asset.hasOwner && asset.assetOwner == null) {
            asset.assetOwner = findAssetOwner(asset.owner)
        }
    }

    /**
     * The whole owner list is fetched for each lookup; the result is null when the list is null or
     * no id matches.
     */
    private suspend fun findAssetOwner(ownerId: String?): AssetOwner? =
        ownersUseCase.fetchOwners()?.firstOrNull { it.id == ownerId }

    private suspend fun pickEpisodeInfo(
        rows: List<DetailsAssetRow>,
        asset: ShortAsset,
    ): EpisodeInfo {
        // PVR series use the latest past asset of the first row, EPG series use the preferred EPG
        // and then the first EPG in the rows, and every other series uses the first asset of the
        // first row.
        val base = when {
            asset is ShortSeriesPvr -> latestEpisodeInfo(rows.firstOrNull()?.nextAssetsModel)
            asset is ShortSeriesEpg -> {
                val source = findPreferredEpg(rows) ?: rows.findFirstEpg()
                EpisodeInfo(source)
            }

            else -> firstEpisodeInfo(rows.firstOrNull()?.nextAssetsModel)
        }
        // The chosen episode is fetched again by id while its flag is kept; if that fetch fails,
        // the episode becomes null and the series asset is displayed.
        val id = base.episode?.id ?: return base
        return EpisodeInfo(fetchAssetById(id), base.shouldShowEpisodeInfo)
    }

    private suspend fun resolveAndAttachAsset(asset: ShortAsset): ShortAsset? =
        asset.getSeriesIdOrNull()
            ?.let { fetchAssetById(it) }
            ?.also { attachAssetOwner(it) }

    private suspend fun loadStopMarkers(): UserStopMarkers? =
        markersController.loadUserMarkers()

    /**
     * Every asset fetched by id gets its owner attached before it is returned.
     */
    private suspend fun fetchAssetById(id: String): ShortAsset? =
        tvapiTransaction.singleAsset(id).getData()?.also { attachAssetOwner(it) }

    /**
     * Whatever the channel id fetches is dropped unless it is a ShortChannel.
     */
    private suspend fun resolveChannelFor(asset: ShortAsset): ShortChannel? =
        asset.resolveChannelId()
            ?.let { fetchAssetById(it) as? ShortChannel }

    private suspend fun resolveEpisodeInfo(
        asset: ShortAsset,
        seriesId: String,
        fetchEpisodes: suspend (String) -> List<DetailsAssetRow>?,
        markerLookup: suspend () -> UserStopMarkers?,
    ): EpisodeInfo {
        // Rows are keyed by the asset's id, not by the seriesId argument; the API is used only
        // when the callback returns null.
        val rows = fetchEpisodes(asset.id) ?: fetchEpisodeRows(asset.id)
        // For EPG series, a matching EPG episode in the rows takes priority, so stop markers are
        // not read.
        val skipEpisode = (asset as? ShortSeriesEpg)?.let { findEpisodeEpg(rows) }?.id
        val stopMarkerTarget =
            skipEpisode ?: resolveSeriesStopMarker(asset, asset, seriesId, markerLookup)
        // A stop-marker target replaces row-based picking completely, and that episode is fetched
        // by id.
        return when (stopMarkerTarget) {
            null -> pickEpisodeInfo(rows, asset)
            else -> EpisodeInfo(fetchAssetById(stopMarkerTarget))
        }
            .also { info ->
                info.episode?.let { attachAssetOwner(it) }
            }
    }

    // Uses the given lookup first and falls back to the controller's stop markers.
    private suspend fun resolveSeriesStopMarker(
        asset: ShortAsset,
        next: ShortAsset?,
        seriesId: String,
        lookup: suspend () -> UserStopMarkers?,
    ): String? = (lookup() ?: loadStopMarkers())
        ?.series
        ?.get(asset.getSeriesIdOrNull() ?: "")
        ?.let { resolveStopMarkerId(it, next, seriesId) }

    /**
     * With playNext false the marked episode is resumed. With playNext true the binge asset is
     * used only when its series id equals the series id of next. If the binge lookup fails while
     * next has no series id, both sides are null, binge?.id is null and the marker's asset id is
     * used.
     */
    private suspend fun resolveStopMarkerId(
        marker: StopMarkerEpisode,
        next: ShortAsset?,
        seriesId: String,
    ): String? = when (marker.playNext) {
        false -> marker.assetId
        true -> {
            val binge = fetchBingeAsset(marker.assetId, seriesId)
            if (binge?.let { it.getSeriesIdOrNull() } == next?.getSeriesIdOrNull())
                binge?.id ?: marker.assetId
            else
                marker.assetId
        }
    }

    /**
     * Failures of the binge call are caught by safeCall, and only the first value the flow emits
     * is used.
     */
    private suspend fun fetchBingeAsset(assetId: String, seriesId: String) =
        ResultMapper.safeCall {
            tvapiTransaction.getBingeWatchInfo(assetId, seriesId).K()
        }.getData()?.shortAsset

}
