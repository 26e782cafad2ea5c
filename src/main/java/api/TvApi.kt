/*
 * Declares the suspend Retrofit calls for the TV service: devices and settings, entitlements and
 * products, recordings and reminders, push registration, favourites and bookmarks, catalogue and
 * search queries, the schedule, members, PIN checks and trailers. Each call must run in a
 * coroutine. It returns the decoded body on a 2xx reply and throws HttpException otherwise. Paths
 * are relative, so the Retrofit base URL supplies the host and prefix. Nullable query arguments
 * drop out of the URL when null, which lets one method serve several filter combinations.
 */
package api

import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.Favourites
import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.packages.AllProducts
import app.norvator.tv.norvator.model.parentalControl.NorvaRenType
import app.norvator.tv.norvator.model.parentalControl.PinChange
import app.norvator.tv.norvator.model.parentalControl.PinVerification
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.registration.PushRegistrationBody
import app.norvator.tv.norvator.model.reminder.ReminderUpdateRequest
import app.norvator.tv.norvator.model.tvapi.DeviceList
import app.norvator.tv.norvator.model.tvapi.DeviceUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ShortRecordingResponse
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.response.AssetListOwnerResponse
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.BouquetResponse
import app.norvator.tv.norvator.model.tvapi.response.CollectionsResponse
import app.norvator.tv.norvator.model.tvapi.response.DiscoveryRowResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberIconsListResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberListResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberResponse
import app.norvator.tv.norvator.model.tvapi.response.MirrorTokenResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordingsResponse
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortBookmarkResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortReminderResponse
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TvApi {

    /**
     * The device list is read here, and updateDevice posts changes to the same devices path.
     */
    @GET("devices")
    suspend fun getDevices(): DeviceList

    /**
     * Settings and profile travel as raw Gson JsonObject, so fields are read by key instead of
     * being mapped to typed classes.
     */
    @PUT("settings")
    suspend fun updateSettings(@Body body: JsonObject): JsonObject

    @GET("settings")
    suspend fun getSettings(): JsonObject

    @GET("entitlements")
    suspend fun getEntitlements(): UserEntitlements

    @GET("products")
    suspend fun getProducts(): AllProducts

    @GET("profile")
    suspend fun getProfile(): JsonObject

    /**
     * isEvent is sent as series=true or series=false.
     */
    @POST("assets/{id}/record")
    suspend fun recordAsset(@Path("id") id: String, @Query("series") isEvent: Boolean): ShortRecordingResponse

    @POST("assets/{id}/remind")
    suspend fun remindAsset(@Path("id") assetId: String): ShortReminder

    @GET("recordings")
    suspend fun getRecordings(): NpvrRecordingsResponse

    /**
     * Declared as Any, so no typed result comes back; a non-2xx reply still throws HttpException.
     */
    @POST("recordings")
    suspend fun addRecording(@Body body: RecordingUpdateRequest): Any

    @DELETE("recordings/scheduledSeries/{id}")
    suspend fun deleteScheduledSeries(@Path("id") seriesId: String): Any

    @GET("reminders")
    suspend fun getReminders(): ShortReminderResponse

    @GET("bouquet")
    suspend fun getBouquet(): BouquetResponse

    @GET("ping")
    suspend fun ping(): PingResponse

    @POST("reminders")
    suspend fun addReminder(@Body body: ReminderUpdateRequest): Any

    /**
     * apnsAppId is sent as a query parameter next to the JSON registration body; unregistering
     * sends only the query.
     */
    @PUT("pushregistration")
    suspend fun registerPush(@Query("apnsAppId") apnsAppId: String, @Body pushRegistrationBody: PushRegistrationBody): Any

    @DELETE("pushregistration")
    suspend fun unregisterPush(@Query("apnsAppId") apnsAppId: String): Any

    @GET("favourites")
    suspend fun getFavourites(): Favourites

    @POST("favourites")
    suspend fun updateFavourites(@Body body: FavouriteUpdate): Any

    /**
     * The name fills the path, and a null asset, sort, group or limit drops out. For example,
     * getCollections("x", null, "new", null) requests collections/x?sort=new.
     */
    @GET("collections/{name}")
    suspend fun getCollections(
            @Path("name") query: String,
            @Query("asset") q: String?,
            @Query("sort") sort: String?,
            @Query("group") group: String?,
            @Query("limit") limit: Int? = null): CollectionsResponse

    @GET("library/{name}")
    suspend fun getLibrary(@Path("name") category: String): CollectionsResponse

    /**
     * The body is a bare JSON array decoded as a list, not a wrapper object.
     */
    @GET("discovery/{name}")
    suspend fun getDiscoveryRows(@Path("name") name: String): List<DiscoveryRowResponse>

    @GET("owners")
    suspend fun getOwners(): AssetListOwnerResponse

    /**
     * Only query is required. Every other parameter defaults to null and is omitted, so
     * getAssets("q", limit = 10) requests assets?query=q&limit=10, with parameters in declaration
     * order.
     */
    @GET("assets")
    suspend fun getAssets(@Query("query") query: String,
                          @Query("from") from: String? = null,
                          @Query("limit") limit: Int? = null,
                          @Query("until") until: String? = null,
                          @Query("asset") asset: String? = null,
                          @Query("sort") sort: String? = null,
                          @Query("group") group: String? = null): AssetListResponse

    @GET("assets/{id}/next_episode")
    suspend fun getNextEpisode(@Path("id") id: String): ShortAssetResponse

    /**
     * A null playlist leaves the request as assets/{id}/next with no query.
     */
    @GET("assets/{id}/next")
    suspend fun getBingeWatchInfo(@Path("id") id: String, @Query("playlist") playlist: String?): BingeWatchInfoResponse

    @POST("bookmarks")
    suspend fun updateBookmarks(@Body body: BookmarksUpdateRequest): Any

    @GET("bookmarks")
    suspend fun getBookmarks(): ShortBookmarkResponse

    @GET("assets/{id}")
    suspend fun getAsset(@Path("id") id: String): ShortAssetResponse

    /**
     * Nullable category and asset are omitted when null, so they narrow the search only when
     * given.
     */
    @GET("search")
    suspend fun search(
            @Query("query") query: String,
            @Query("category") category: String?,
            @Query("asset") assetId: String?): CollectionsResponse

    /**
     * The caller supplies channels as one string and from/until as already formatted strings. The
     * limit defaults to Int.MAX_VALUE, sent as maxProgramsPerChannel=2147483647, and passing null
     * drops the parameter.
     */
    @GET("schedule")
    suspend fun getSchedule(
            @Query("channels") channels: String,
            @Query("from") from: String,
            @Query("until") to: String,
            @Query("maxProgramsPerChannel") limit: Int? = Int.MAX_VALUE): EpgScheduleResponse

    /**
     * Member bodies are raw JsonObject, so the caller builds the field names; the reply is decoded
     * into MemberResponse.
     */
    @POST("members")
    suspend fun createMember(@Body body: JsonObject): MemberResponse

    @PUT("members/{id}")
    suspend fun updateMember(@Path("id") id: String, @Body body: JsonObject): MemberResponse

    @GET("members")
    suspend fun getMembers(): MemberListResponse

    /**
     * Returns the raw ResponseBody without conversion; the caller owns it and must close it to
     * release the connection.
     */
    @DELETE("members/{id}")
    suspend fun deleteMember(@Path("id") id: String): ResponseBody

    @GET("member_icons")
    suspend fun getMemberIcons(): MemberIconsListResponse

    @POST("devices")
    suspend fun updateDevice(@Body deviceUpdate: DeviceUpdateRequest): Any

    @POST("mirror")
    suspend fun createMirrorToken(@Body body: MirrorTokenRequest): MirrorTokenResponse

    /**
     * The type value becomes the path segment through Retrofit's string conversion, so verify and
     * change share one URL pattern per type.
     */
    @POST("pin/{type}/verify")
    suspend fun verifyPin(@Path("type") type: NorvaRenType, @Body data: PinVerification): Any

    @POST("pin/{type}/change")
    suspend fun changePin(@Path("type") type: NorvaRenType, @Body data: PinChange): Any

    /**
     * Sent as a POST with MediaParametersRequest as the body; the reply is decoded into MediaUrl.
     */
    @POST("assets/{id}/trailer")
    suspend fun getTrailer(@Path("id") id: String, @Body body: MediaParametersRequest): MediaUrl
}
