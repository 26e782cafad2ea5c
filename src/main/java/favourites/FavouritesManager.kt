package favourites

import app.cache.registry.CacheRegistry
import app.device.TvApiService
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.prefs.UserPrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * The user's favourite channels (GET/POST favourites): loaded once and kept until the caches are
 * cleared, updated by each change the user makes. A demo account has no favourites.
 */
class FavouritesManager(
    private val tvApiService: TvApiService,
    private val sharedPrefs: UserPrefs,
    cacheRegistry: CacheRegistry
) {
    private val ids = MutableStateFlow<List<String>?>(null)

    init {
        cacheRegistry.registerCacheHolder(CacheType.Favourites) { ids.value = null }
    }

    /** The favourite channel ids, each time they are loaded or changed. */
    fun favouriteIds(): Flow<List<String>> = ids.filterNotNull()

    /** Loads the favourites again from the server. */
    suspend fun refreshFavourites(): Result<List<String>> {
        if (sharedPrefs.isDemoAccount()) return SuccessResult(emptyList<String>()).also { ids.value = emptyList() }
        val result = tvApiService.getFavouriteIds()
        if (result is SuccessResult) ids.value = result.data
        return result
    }

    suspend fun getFavouriteIds(): Result<List<String>> = ids.value?.let { SuccessResult(it) } ?: refreshFavourites()

    suspend fun getFavouriteChannelIds(): Result<List<String>> = getFavouriteIds()

    /** Adds the channel to the favourites, or removes it. */
    suspend fun setChannelFavourite(isFavourite: Boolean, channelId: String): Result<Any> {
        val update = if (isFavourite) FavouriteUpdate(add = listOf(channelId)) else FavouriteUpdate(remove = listOf(channelId))
        val result = tvApiService.updateFavourite(update)
        if (result is SuccessResult) {
            val current = ids.value
            if (current != null) ids.value = if (isFavourite) (current + channelId).distinct() else current - channelId
        }
        return result
    }

    suspend fun setFavourite(isFavourite: Boolean, channelId: String) {
        setChannelFavourite(isFavourite, channelId)
    }
}
