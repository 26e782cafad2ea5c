/*
 * Declares the coroutine-based TV API client, covering playback URLs, mirror tokens, channels, EPG
 * schedules, assets, recordings, reminders, favourites, bookmarks, entitlements and browsing rows.
 * Every call except getJson and getBingeWatchInfo is a suspend function that returns a Result.
 * getJson returns a raw JSONObject, and getBingeWatchInfo returns a Flow instead. The only method
 * with a body is the collectionAssets overload that takes a rowId, which forwards to nextAssets.
 * Paging calls take an offset string and an optional limit that default to null.
 */
package app.device

import kotlinx.coroutines.CoroutineDispatcher
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import app.norvator.tv.norvator.model.tvapi.response.ProductDetails
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

interface TvApiService {
    suspend fun ping(): Result<PingResponse>
    /**
     * Unlike the other suspend calls, the return value is not wrapped in Result, so the return
     * type does not express failure.
     */
    suspend fun getJson(): JSONObject

    suspend fun getUserEntitlements(): Result<UserEntitlements>
    suspend fun getMediaUrl(id: String, request: MediaParametersRequest): Result<MediaUrl>
    suspend fun requestMirrorToken(request: MirrorTokenRequest): Result<String>
    suspend fun getBouquetChannels(): Result<List<BouquetChannelModel>>
    suspend fun getEpgSchedule(channelId: String, from: TimeRange): Result<EpgScheduleResponse>

    /**
     * quality is typed as a nullable CoroutineDispatcher; getAsset gives it no default, while
     * singleAsset and detailsCollectionRows default it to null.
     */
    suspend fun getAsset(assetId: String, quality: CoroutineDispatcher?): Result<ShortAsset>
    /**
     * A successful Result may carry null, so callers have to handle a recording that is absent.
     */
    suspend fun getRecording(id: String, cache: Boolean): Result<ShortRecording?>
    /**
     * Not a suspend call: it returns a Flow that may emit null, and profile may be null.
     */
    fun getBingeWatchInfo(id: String, profile: String?): Flow<BingeWatchInfo?>

    suspend fun getRowsForCategory(categoryId: String): Result<List<CollectionRow>>
    /**
     * category and assetId are optional here, while getRowsForCategory takes only a categoryId.
     */
    suspend fun getCollectionRows(query: String, category: String?, assetId: String?): Result<List<CollectionRow>>

    /**
     * Fetch an asset by assetId.
     */
    suspend fun singleAsset(assetId: String, quality: CoroutineDispatcher? = null): Result<ShortAsset>

    /**
     * Info about the product and services included.
     */
    suspend fun getProductDetails(): Result<List<ProductDetails>>

    /**
     * List the identifiers of the assets the given user defined as favoutites.
     */
    suspend fun getFavouriteIds(): Result<List<String>>

    /**
     * A marker is a pair timePoint to assetID that is used to store the progress of a user on a given asset.
     */
    suspend fun getBookmarks(): Result<List<ShortBookmark>>

    /**
     * Returns the assetId owners.
     */
    suspend fun getAssetOwners(): Result<List<AssetOwner>>

    suspend fun getDiscoveryRows(categoryId: String): Result<List<DiscoveryRow>>

    suspend fun getNpvrRecordings(): Result<NpvrRecordings>

    suspend fun detailsCollectionRows(categoryId: String, assetId: String, quality: CoroutineDispatcher? = null): Result<List<CollectionRow>>

    /**
     * Pages by an Int index, whereas nextAssets and collectionAssets page with a string offset and
     * an optional limit.
     */
    suspend fun nextAssetsPage(categoryId: String, rowId: String?, index: Int): Result<NextAssetsModel>

    suspend fun nextAssets(query: String, sort: String?, offset: String? = null, limit: Int? = null): Result<NextAssetsModel>

    /**
     * Forwards to nextAssets with no sort. When searchQuery is not null it replaces rowId as the
     * query, so rowId r1 with searchQuery drama queries drama, and with a null searchQuery it
     * queries r1; from becomes the offset.
     */
    suspend fun collectionAssets(rowId: String,
                                 searchQuery: String? = null,
                                 from: String? = null,
                                 limit: Int? = null): Result<NextAssetsModel> = nextAssets(searchQuery ?: rowId, null, from, limit)

    /**
     * limit has no default here and must be passed, though it may be null; only from defaults to
     * null.
     */
    suspend fun collectionRows(
            categoryId: String,
            rowId: String,
            assetId: String,
            limit: Int?,
            from: String? = null): Result<List<CollectionRow>>

    /**
     * Has no body, unlike the rowId overload, so each implementation decides how a CollectionRow
     * maps to a request.
     */
    suspend fun collectionAssets(row: CollectionRow, from: String? = null, limit: Int? = null): Result<NextAssetsModel>

    suspend fun getReminders(): Result<List<ShortReminder>>

    suspend fun getReminder(assetId: String): Result<ShortReminder>

    /**
     * The bulk and single delete calls both return Result<Any>, so their success carries no typed
     * payload.
     */
    suspend fun deleteReminders(ids: List<String>): Result<Any>

    suspend fun deleteReminder(id: String): Result<Any>

    suspend fun deleteRecordings(ids: List<String>): Result<Any>

    suspend fun updateRecording(recording: RecordingUpdateRequest): Result<Any>

    suspend fun updateFavourite(favourite: FavouriteUpdate): Result<Any>

    suspend fun deleteBookmarks(ids: List<String>): Result<Any>

    suspend fun getLibraryCollectionRows(collection: LibraryCollection): Result<LibraryCollectionRows>
}
