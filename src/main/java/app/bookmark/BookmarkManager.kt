/*
 * Tracks which assets the user has bookmarked, keeping an expiring local copy of the server's
 * bookmark list. toggleBookmark asks getBookmarkStatus, which answers from that copy or refetches
 * it, then takes the add or remove path. After a successful server call, each path refetches the
 * list to refresh the copy and emits a DeletableType.BOOKMARK event. Every server call returns one
 * of three result kinds. Server-side errors are translated, logged and sent to analytics with the
 * caller's location. The cache registry can expire the copy through clear.
 */
package app.bookmark

import android.util.Log
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.asset.AnalyticsHolder
import app.cache.registry.CacheRegistry
import app.common.Translator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.device.TvApiService
import kotlinx.coroutines.flow.MutableSharedFlow
import app.prefs.UserPrefs
import app.prefs.seriesIdOrNull

class BookmarkManager(
    private val sharedPrefs: UserPrefs,
    private val transaction: TvApiService,
    private val translator: Translator,
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    private val scope: CoroutineScope,
    cacheCleaner: CacheRegistry,
) {

    /**
     * Hooks clear into the registry, so clearing the Bookmarks cache type expires the list held
     * here.
     */
    init {
        cacheCleaner.registerCacheHolder(CacheType.Bookmarks, this::clear)
    }

    /**
     * Cached bookmark list. A null value is treated as absent, so readers fetch from the server
     * instead.
     */
    private var bookmarks: Expirable<List<ShortBookmark>> = Expirable()

    /**
     * Sends the id as a one-element list. On success it refetches the list only to refresh the
     * cache, and the lookup's own response is dropped.
     */
    private suspend fun addBookmark(assetId: String, location: String): BookmarkResponse {
        return when (val result = transaction.deleteRecordings(listOf(assetId))) {
            is SuccessResult -> {
                isBookmarked(assetId, location)
                emitDeletableEvent()
                BookmarkResponse(
                    BookmarkAction.ADDED,
                    translator.translateFormat("sg.ui.notification.bookmark.added")
                )
            }
            is ErrorResult -> {
                // Local failures get a fixed English message rather than a translated one.
                result.throwable.printStackTrace()
                BookmarkResponse(
                    BookmarkAction.ERROR,
                    "Error while setting new bookmark."
                )
            }
            is NorvatorErrorResult -> getErrorMessage(result).also { errorMessage ->
                Log.e(TAG, errorMessage)
                reportError(result, location)
            }.let { BookmarkResponse(BookmarkAction.ERROR, it) }
        }
    }

    /**
     * Emits in a separate coroutine, so the suspending caller does not wait on flow subscribers
     * before returning its response.
     */
    private fun emitDeletableEvent() {
        scope.launch {
            deletableEvent.emit(DeletableType.BOOKMARK)
        }
    }

    private fun getErrorReporter() = AnalyticsHolder.analytics
    /**
     * Translates the error's label and user code, falling back to the raw server message when no
     * translation applies.
     */
    private fun <T> getErrorMessage(result: NorvatorErrorResult<T>) = translator.translateWithFallback(
        result.error.label,
        result.error.userCode,
        fallback = {
            result.error.message
        }
    )

    /**
     * Deletes by series id when the asset has one, otherwise by its own id. For example, an
     * episode of a series removes the series' bookmark.
     */
    private suspend fun removeBookmark(asset: ShortAsset, location: String): BookmarkResponse =
        when (val result = transaction.deleteBookmarks(listOf(asset.seriesIdOrNull ?: asset.id))) {
            is SuccessResult -> {
                // Refetches with asset.id rather than the deleted id. The response is dropped, so
                // only the cache refresh matters here.
                isBookmarked(asset.id, location)
                emitDeletableEvent()
                BookmarkResponse(
                    BookmarkAction.REMOVED,
                    translator.translateFormat("sg.ui.notification.bookmark.removed")
                )
            }
            is ErrorResult -> {
                result.throwable.printStackTrace()
                BookmarkResponse(
                    BookmarkAction.ERROR,
                    "Error while removing the bookmark."
                )
            }
            is NorvatorErrorResult -> getErrorMessage(result).also { errorMessage ->
                Log.e(TAG, errorMessage)
                reportError(result, location)
            }.let { BookmarkResponse(BookmarkAction.ERROR, it) }
        }

    private fun reportError(result: NorvatorErrorResult<*>, location: String) {
        // Reuses a page-view event to carry the location, the user code and the error message.
        getErrorReporter().trackPageView(location, result.error.userCode, result.error.message)
    }

    /**
     * Fetches the full list, replaces the cache with it using the expiry from user prefs, and
     * reports whether assetId appears in it. Error results leave the previous cache as it was.
     */
    private suspend fun isBookmarked(assetId: String, location: String) = when (val result = transaction.getBookmarks()) {
        is SuccessResult -> {

            val assets = result.data

            bookmarks = assets.expireIn(sharedPrefs.bookmarkExpiry)

            val isBookmarked = assets.any { bookmark -> bookmark.id == assetId }
            BookmarkResponse(if (isBookmarked) BookmarkAction.IS_ALREADY_ADDED else BookmarkAction.IS_NOT_ADDED_YET)
        }
        is ErrorResult -> {
            result.throwable.printStackTrace()
            BookmarkResponse(BookmarkAction.ERROR)
        }
        is NorvatorErrorResult -> getErrorMessage(result).also { errorMessage ->
            Log.e(TAG, errorMessage)
            reportError(result, location)
        }.let { BookmarkResponse(BookmarkAction.ERROR, it) }
    }

    // Answers from the cached list when available, otherwise asks the server.
    suspend fun getBookmarkStatus(asset: ShortAsset, location: String): BookmarkResponse =
        when (val cachedValue = this.bookmarks.value) {
            // Cache miss: looks up the series id when present, otherwise the asset's own id.
            null -> isBookmarked(asset.seriesIdOrNull ?: asset.id, location)
            else -> {
                // Cache hit: matches either the asset's id or its series id, so an episode counts
                // as bookmarked when its series is.
                val isBookmarked = cachedValue.any { bookmark ->
                    bookmark.id == asset.id || bookmark.id == asset.seriesIdOrNull
                }
                BookmarkResponse(if (isBookmarked) BookmarkAction.IS_ALREADY_ADDED else BookmarkAction.IS_NOT_ADDED_YET)
            }
        }

    fun clear() {
        bookmarks.expireNow()
    }

    suspend fun getBookmarks(): List<ShortBookmark> {
        var cachedValue = this.bookmarks.value

        // Only a successful fetch is cached. On failure an empty list is returned without caching
        // it, so the next call asks the server again.
        if (cachedValue == null) {
            val result = transaction.getBookmarks()
            result.getData()?.let {
                bookmarks = it.expireIn(sharedPrefs.bookmarkExpiry)
            }
            cachedValue = result.getData() ?: listOf()
        }
        return cachedValue
    }

    suspend fun toggleBookmark(asset: ShortAsset, location: String): BookmarkResponse =
        getBookmarkStatus(asset, location).run {
            // Removes only on IS_ALREADY_ADDED. Any other status, including ERROR, leads to an add
            // attempt using the series id when present.
            when (bookmarkAction) {
                BookmarkAction.IS_ALREADY_ADDED -> removeBookmark(
                    asset,
                    location
                )
                else -> addBookmark(asset.seriesIdOrNull ?: asset.id, location)
            }
        }

    companion object {
        private const val TAG = "BookmarkManager"
    }
}
