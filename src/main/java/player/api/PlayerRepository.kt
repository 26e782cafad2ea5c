/*
 * Wraps each PlayerApi call in ResultMapper.safeCall so callers get a Result, not a raw response.
 * Most methods also turn the response into a model with the matching mapper inside the same block.
 * Whatever safeCall does on failure therefore covers the mapping step as well as the request. The
 * only state is the API and UserPrefs passed in, and UserPrefs only supplies the query for asset
 * listings.
 */
package player.api

import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.mapper.BingeWatchInfoMapper
import app.norvator.tv.norvator.model.tvapi.mapper.BlackoutsMapper
import app.norvator.tv.norvator.model.tvapi.mapper.EpgScheduleResponseMapper
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.toDeletableType
import app.prefs.UserPrefs
import app.base.ui.ResultMapper

/**
 * Central accessor to download remote data via [PlayerApi].
 * Uses [ResultMapper.Companion.safeCall] to return the response object.
 */
class PlayerRepository(
        private val playerApi: PlayerApi,
        private val sharedPrefs: UserPrefs
) {

    /**
     * Unlike the other methods, the MediaUrl response is returned without a mapper.
     */
    suspend fun fetchPlayUrl(id: String, mediaParametersRequest: MediaParametersRequest): Result<MediaUrl> {
        return ResultMapper.safeCall {
            playerApi.requestPlayback(id, mediaParametersRequest)
        }
    }

    suspend fun fetchBlackout(id: String): Result<Blackout> = ResultMapper.safeCall {
        BlackoutsMapper.map(playerApi.fetchBlackouts(id))
    }

    /**
     * channelId is sent as the channels query and also passed to the mapper with the response.
     * timeRange.to is sent as until.
     */
    suspend fun fetchShortEpgs(channelId: String, timeRange: TimeRange): Result<List<ShortEpg>> = ResultMapper.safeCall {
        EpgScheduleResponseMapper.map(
                channelId,
                playerApi.fetchSchedule(
                        channels = channelId,
                        from = timeRange.from,
                        until = timeRange.to)
        )
    }

    suspend fun fetchShortAsset(assetId: String): Result<ShortAsset> = ResultMapper.safeCall {
        AssetsMapper.mapShortAsset(playerApi.fetchAsset(assetId))
    }

    suspend fun fetchBingeWatchInfo(assetId: String, playlist: String): Result<BingeWatchInfo> {
        return ResultMapper.safeCall {
            BingeWatchInfoMapper.map(playerApi.fetchNextAsset(assetId, playlist))
        }
    }

    /**
     * A null assetId leaves the asset parameter out, so only the stored query is sent.
     */
    suspend fun fetchNextAssets(assetId: String?): Result<NextAssetsModel> {
        return ResultMapper.safeCall {
            val assetsResponse = playerApi.fetchAssets(
                    query = sharedPrefs.assetsQuery(),
                    asset = assetId
            )

            // Arguments are positional, so their order must match NextAssetsModel's constructor. A
            // missing seriesGrouped becomes false, and a missing deletable stays null because of
            // the safe call before toDeletableType.
            NextAssetsModel(
                    assetsResponse.nextAsset,
                    AssetsMapper.map(assetsResponse),
                    assetsResponse.seriesGrouped ?: false,
                    assetsResponse.playlist,
                    assetsResponse.deletable?.toDeletableType())
        }
    }
}
