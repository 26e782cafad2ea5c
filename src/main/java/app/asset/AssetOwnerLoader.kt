/*
 * Loads asset owners from the TV API and keeps the first non-null list in memory for later calls.
 */
package app.asset

import app.device.TvApiService
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.getData

class OwnersUseCase(
    private val tvapiTransaction: TvApiService
) {

    private var owners: List<AssetOwner>? = null

    suspend fun fetchOwners(): List<AssetOwner>? {
        owners?.let {
            return it
        }

        // Null data is not cached, so the next call requests the owners again.
        tvapiTransaction.getAssetOwners().getData()?.let {
            owners = it
            return it
        }
        return null
    }
}
