/*
 * Declares the Retrofit HTTP endpoints the player uses: start playback of an asset, read its
 * blackouts, load the programme schedule for channels, list assets, find the next asset in a
 * playlist and fetch a single asset. Each method is a suspend function, so Retrofit makes the
 * request and converts the body into the declared response type when a coroutine calls it.
 */
package player.api

import app.norvator.tv.norvator.model.player.BlackoutResponse
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PlayerApi {

    /**
     * The id fills the path, and mediaParametersRequest is serialized as the POST body.
     */
    @POST(value = "assets/{id}/play")
    suspend fun requestPlayback(
            @Path("id") id: String,
            @Body mediaParametersRequest: MediaParametersRequest
    ): MediaUrl

    @GET("assets/{id}/blackouts")
    suspend fun fetchBlackouts(
            @Path("id") assetId: String
    ): BlackoutResponse

    @GET("schedule")
    suspend fun fetchSchedule(
            @Query("channels") channels: String,
            @Query("from") from: String,
            @Query("until") until: String,
            @Query("maxProgramsPerChannel") maxProgramsPerChannel: Int? = Int.MAX_VALUE
    ): EpgScheduleResponse

    /**
     * Only query is required, and Retrofit leaves out any other parameter passed as null.
     */
    @GET("assets")
    suspend fun fetchAssets(
            @Query("query") query: String,
            @Query("from") from: String? = null,
            @Query("limit") limit: Int? = null,
            @Query("until") until: String? = null,
            @Query("asset") asset: String? = null,
            @Query("sort") sort: String? = null
    ): AssetListResponse

    @GET(value = "assets/{id}/next")
    suspend fun fetchNextAsset(
            @Path("id") id: String,
            @Query("playlist") playlist: String
    ): BingeWatchInfoResponse

    @GET(value = "assets/{id}")
    suspend fun fetchAsset(
            @Path("id") id: String
    ): ShortAssetResponse

}
