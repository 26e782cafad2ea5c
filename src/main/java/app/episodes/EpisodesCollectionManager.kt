/*
 * Loads the rows of a collection through the API, always under the fixed episodeCollection.
 * Non-null results are kept in a concurrent map so later calls with the same id skip the request.
 */
package app.episodes

import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.data
import app.device.TvApiService
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.ConcurrentHashMap

class EpisodesCollectionManager(private val transaction: TvApiService, private val episodeCollection: String) {

    // Rows already loaded, keyed by collection id
    private val collections = ConcurrentHashMap<String, List<CollectionRow>>()

    suspend fun loadCollection(collectionId: String, dispatcher: CoroutineDispatcher): List<CollectionRow>? {
        val cachedCollection = collections[collectionId]
        if (cachedCollection != null) {
            return cachedCollection
        }

        // A miss goes to the API. Two concurrent misses on one id can both fetch, and the later
        // write wins.
        val result = transaction.detailsCollectionRows(episodeCollection, collectionId, dispatcher)
        // A null result is not cached, so the next call for that id tries the API again.
        return result.data?.apply { collections[collectionId] = this }
    }
}
