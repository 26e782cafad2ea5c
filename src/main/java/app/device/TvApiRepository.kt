/*
 * Implements TvApiService by forwarding each call to webRequest.tvApi, turning raw responses into
 * app models with mapper objects and extension functions. Most methods run inside
 * RequestHandler.safeCall, so a thrown exception comes back as a Result value rather than
 * escaping. getJson and getBingeWatchInfo are not wrapped, so their exceptions reach the caller or
 * collector. Collection lookups share the private getCollection helper, which hands translator to
 * CollectionMapper. Bookmark and recording deletes share the private updateBookmarks helper.
 */
package app.device

import app.common.Translator
import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import kotlinx.coroutines.Dispatchers as AppDispatchers
import app.network2.NetworkApi
import app.prefs.UserPrefs
import app.base.ui.ResultMapper as RequestHandler
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.bookmarks.BookmarksUpdateRequest
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.channel.toModel
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.reminder.ReminderUpdateRequest
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.toDeletableType
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.mapper.AssetOwnerMapper
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.mapper.BingeWatchInfoMapper
import app.norvator.tv.norvator.model.tvapi.mapper.BookmarkMapper
import app.norvator.tv.norvator.model.tvapi.mapper.DiscoveryMapper
import app.norvator.tv.norvator.model.tvapi.mapper.getNpvrRecordings
import app.norvator.tv.norvator.model.tvapi.mapper.getShortRecording
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import app.norvator.tv.norvator.model.tvapi.response.ProductDetails
import app.util.toJSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mapper.CollectionMapper
import org.json.JSONObject

/**
 * Holds no mutable state, so its methods may be called in any order and concurrently. The network
 * client and translator are the only collaborators the method bodies touch.
 */
class TvApiRepository(
    private val webRequest: NetworkApi,
    private val sharedPreferencesHelper: UserPrefs,
    private val translator: Translator
) : TvApiService {

    override suspend fun getCollectionRows(
        query: String, category: String?, assetId: String?
    ): Result<List<CollectionRow>> = RequestHandler.safeCall {
        // The three arguments go straight to the search endpoint. Only the collections field of
        // the reply is mapped, and translator is passed along for CollectionMapper to use.
        CollectionMapper.map(webRequest.tvApi.search(query, category, assetId).collections, translator)
    }

    override suspend fun getFavouriteIds(): Result<List<String>> = RequestHandler.safeCall {
        webRequest.tvApi.getFavourites().favourites
    }

    override suspend fun getBookmarks(): Result<List<ShortBookmark>> = RequestHandler.safeCall {
        BookmarkMapper.map(webRequest.tvApi.getBookmarks())
    }

    override suspend fun getUserEntitlements(): Result<UserEntitlements> = RequestHandler.safeCall {
        requestUserEntitlements()
    }

    override suspend fun getProductDetails(): Result<List<ProductDetails>> = RequestHandler.safeCall {
        webRequest.tvApi.getProducts().products
    }

    override suspend fun getRowsForCategory(title: String): Result<List<CollectionRow>> = RequestHandler.safeCall {
        CollectionMapper.map(webRequest.tvApi.getLibrary(category = title).collections, translator)
    }

    /**
     * Not wrapped in safeCall, so a failing getProfile or toJSONObject throws to the caller
     * instead of returning an ErrorResult.
     */
    override suspend fun getJson(): JSONObject = webRequest.tvApi.getProfile().toJSONObject()

    override suspend fun getBouquetChannels(): Result<List<BouquetChannelModel>> = RequestHandler.safeCall {
        val bouquet = webRequest.tvApi.getBouquet()
        // The bouquet reply is reduced to its channels, which toModel converts into
        // BouquetChannelModel values.
        bouquet.channels.toModel()
    }

    override suspend fun getReminders(): Result<List<ShortReminder>> = RequestHandler.safeCall {
        webRequest.tvApi.getReminders().reminders
    }

    override suspend fun deleteBookmarks(itemIds: List<String>): Result<Any> {
        // Puts the ids in the second list of BookmarksUpdateRequest and leaves the first empty.
        // deleteRecordings does the opposite, and both go through the same updateBookmarks call.
        return updateBookmarks(BookmarksUpdateRequest(emptyList(), itemIds))
    }

    override suspend fun deleteRecordings(itemIds: List<String>): Result<Any> {
        return updateBookmarks(BookmarksUpdateRequest(itemIds, emptyList()))
    }

    override suspend fun deleteReminders(assetIds: List<String>): Result<Any> {
        // Sends the ids as a ReminderUpdateRequest through the addReminder endpoint, wrapped in
        // safeCall directly rather than through a helper.
        return RequestHandler.safeCall { webRequest.tvApi.addReminder(ReminderUpdateRequest(assetIds)) }
    }

    override suspend fun updateFavourite(favouriteUpdate: FavouriteUpdate): Result<Any> = RequestHandler.safeCall {
        webRequest.tvApi.updateFavourites(favouriteUpdate)
    }

    override suspend fun nextAssets(query: String, sort: String?, offset: String?, limit: Int?): Result<NextAssetsModel> {
        return RequestHandler.safeCall {
            // The sort argument is passed as the group parameter. A null offset or limit is passed
            // on unchanged as null.
            val assetResponse = webRequest.tvApi.getAssets(query, offset, limit, group = sort)
            NextAssetsModel(
                nextAsset = assetResponse.nextAsset,
                assets = AssetsMapper.map(assetResponse),
                seriesGrouped = assetResponse.seriesGrouped == true,
                playlist = assetResponse.playlist,
                deletableType = assetResponse.deletable?.let { toDeletableType(it) }
            )
        }
    }

    /**
     * Same mapping as nextAssets, except that no group is sent and a limit is required.
     */
    override suspend fun nextAssetsPage(query: String, offset: String?, limit: Int): Result<NextAssetsModel> {
        return RequestHandler.safeCall {
            val assetResponse = webRequest.tvApi.getAssets(query, offset, limit = limit)
            NextAssetsModel(
                nextAsset = assetResponse.nextAsset,
                assets = AssetsMapper.map(assetResponse),
                seriesGrouped = assetResponse.seriesGrouped == true,
                playlist = assetResponse.playlist,
                deletableType = assetResponse.deletable?.let { toDeletableType(it) }
            )
        }
    }

    /**
     * Shared by deleteBookmarks and deleteRecordings, so both report failures the same way through
     * safeCall.
     */
    private suspend fun updateBookmarks(bookmarksUpdateRequest: BookmarksUpdateRequest): Result<Any> {
        return RequestHandler.safeCall {
            webRequest.tvApi.updateBookmarks(bookmarksUpdateRequest)
        }
    }

    private suspend fun requestUserEntitlements(): UserEntitlements {
        return webRequest.tvApi.getEntitlements()
    }

    override suspend fun getLibraryCollectionRows(collection: LibraryCollection): Result<LibraryCollectionRows> {
        return RequestHandler.safeCall {
            // A null params object makes group, sort and limit all null. getCollection is called
            // without an offset, so it sends q as null.
            val collectionRows = getCollection(
                query = collection.name,
                group = collection.params?.group,
                sort = collection.params?.sort,
                limit = collection.params?.limit,
            )
            // Image type falls back from the first row to its collection, then to the requested collection
            LibraryCollectionRows(
                collectionRows.toMutableList(),
                collectionRows.firstOrNull()?.imageType ?: collectionRows.firstOrNull()?.collection?.imageType ?: collection.imageType
            )
        }
    }

    override suspend fun getNpvrRecordings(): Result<NpvrRecordings> {
        // The getNpvrRecordings extension converts the raw recordings reply into NpvrRecordings
        // inside the same safeCall.
        return RequestHandler.safeCall { webRequest.tvApi.getRecordings().getNpvrRecordings() }
    }

    override suspend fun ping(): Result<PingResponse> = RequestHandler.safeCall { webRequest.tvApi.ping() }

    override suspend fun detailsCollectionRows(
        query1: String,
        query2: String,
        dispatcher: AppDispatcher?
    ): Result<List<CollectionRow>> = RequestHandler.safeCall(dispatcher ?: AppDispatchers.IO) {
        CollectionMapper.map(
            webRequest.tvApi.getCollections(
                query = query1,
                q = query2,
                sort = "default",
                group = "default"
            ).collections,
            translator
        )
    }

    override suspend fun updateRecording(updateRequest: RecordingUpdateRequest): Result<Any> = RequestHandler.safeCall {
        webRequest.tvApi.addRecording(updateRequest)
    }

    override suspend fun getReminder(eventId: String): Result<ShortReminder> = RequestHandler.safeCall {
        // Returns the reminder for eventId as the endpoint replies with it, with no mapping step.
        webRequest.tvApi.remindAsset(eventId)
    }

    override suspend fun getRecording(eventId: String, event: Boolean): Result<ShortRecording> = RequestHandler.safeCall {
        // The event flag is sent as isEvent, and getShortRecording then reduces the reply to a
        // ShortRecording.
        webRequest.tvApi.recordAsset(eventId, isEvent = event).getShortRecording()
    }

    /**
     * This is a cold flow, so the request runs again each time the flow is collected and runs in
     * the collector's context. It emits exactly one value, and a failure is thrown to the
     * collector instead of being wrapped in a Result.
     */
    override fun getBingeWatchInfo(assetId: String, seriesId: String?): Flow<BingeWatchInfo> = flow {
        val response = webRequest.tvApi.getBingeWatchInfo(assetId, seriesId)
        emit(BingeWatchInfoMapper.map(response))
    }

    override suspend fun getMediaUrl(id: String, requestBody: MediaParametersRequest): Result<MediaUrl> = RequestHandler.safeCall {
        // Posts the media parameters for id to the getTrailer endpoint and returns its MediaUrl
        // reply unmapped.
        webRequest.tvApi.getTrailer(id, requestBody)
    }

    override suspend fun deleteReminder(seriesId: String): Result<Any> = RequestHandler.safeCall {
        // Takes a series id, not a list of asset ids, and calls the deleteScheduledSeries
        // endpoint.
        webRequest.tvApi.deleteScheduledSeries(seriesId)
    }

    override suspend fun getDiscoveryRows(id: String): Result<List<DiscoveryRow>> = RequestHandler.safeCall {
        DiscoveryMapper.map(webRequest.tvApi.getDiscoveryRows(id))
    }

    override suspend fun getAssetOwners(): Result<List<AssetOwner>> = RequestHandler.safeCall {
        AssetOwnerMapper.map(webRequest.tvApi.getOwners().owners)
    }

    /**
     * An explicit limit wins over the row's own limit. For example, a null limit with a row limit
     * of 20 sends 20. The sort always comes from the row's queryParams. A missing query returns an
     * ErrorResult before any request is made.
     */
    override suspend fun collectionAssets(collectionRow: CollectionRow, offset: String?, limit: Int?): Result<NextAssetsModel> {
        // A row without a query cannot be paged
        return nextAssets(collectionRow.query?: return ErrorResult(IllegalStateException()), limit = limit?: collectionRow.queryParams?.limit, offset = offset, sort = collectionRow.queryParams?.sort)
    }

    override suspend fun getEpgSchedule(channelId: String, timeRange: TimeRange): Result<EpgScheduleResponse> = RequestHandler.safeCall {
        // Only the from and to bounds of timeRange are sent, as separate parameters.
        webRequest.tvApi.getSchedule(channelId, from = timeRange.from, to = timeRange.to)
    }
    override suspend fun collectionRows(
        query: String,
        group: String,
        sort: String,
        limit: Int?,
        offset: String?
    ): Result<List<CollectionRow>> {
        return RequestHandler.safeCall {
            // Unlike getLibraryCollectionRows, this passes an offset through and returns the
            // mapped rows without picking an image type.
            getCollection(query, group, sort, limit, offset)
        }
    }

    /**
     * The offset argument is sent as the q parameter, the same slot detailsCollectionRows fills
     * with query2. It defaults to null for callers that do not page.
     */
    private suspend fun getCollection(
        query: String,
        group: String?,
        sort: String?,
        limit: Int?,
        offset: String? = null
    ) = CollectionMapper.map(
        webRequest.tvApi.getCollections(
            query = query,
            q = offset,
            sort = sort,
            group = group,
            limit = limit
        ).collections,
        translator
    )

    /**
     * Requests getNextEpisode for assetId and maps the reply to a ShortAsset. singleAsset below
     * uses the getAsset endpoint instead. Both fall back to Dispatchers.IO.
     */
    override suspend fun getAsset(assetId: String, dispatcher: AppDispatcher?): Result<ShortAsset> = RequestHandler.safeCall(dispatcher ?: AppDispatchers.IO) {
        AssetsMapper.mapShortAsset(webRequest.tvApi.getNextEpisode(assetId))
    }

    override suspend fun singleAsset(id: String, dispatcher: AppDispatcher?): Result<ShortAsset> = RequestHandler.safeCall(dispatcher ?: AppDispatchers.IO) {
        AssetsMapper.mapShortAsset(webRequest.tvApi.getAsset(id))
    }

    override suspend fun requestMirrorToken(mirroringTokenRequest: MirrorTokenRequest): Result<String> = RequestHandler.safeCall {
        // Only the token string is kept from the reply. A failure comes back as an ErrorResult and
        // never as an empty string.
        webRequest.tvApi.createMirrorToken(mirroringTokenRequest).token
    }
}
