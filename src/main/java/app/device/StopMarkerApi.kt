/*
 * Declares suspend calls that create, update and read the stop marker for an asset id and list all
 * of the user's stop markers, each wrapped in a Result.
 */
package app.device

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers

interface StopMarkerApi {
    suspend fun createStopMarker(id: String, stopMarker: ShortStopMarker): Result<ShortStopMarker>

    suspend fun updateStopMarker(id: String, stopMarker: ShortStopMarker): Result<ShortStopMarker>

    suspend fun getStopMarker(assetId: String): Result<ShortStopMarker?>

    suspend fun getUserStopMarkers(): Result<UserStopMarkers>
}
