/*
 * Reads and writes stop markers through suspend Retrofit calls: one asset's marker via
 * markers/{id}, all of the user's markers via markers, and a batch save by POST.
 */
package api

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdate
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdateResponse
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface StopMarkerApi {

    /**
     * The assetId fills the path, and the server's copy of the marker comes back.
     */
    @PUT("markers/{id}")
    suspend fun updateStopMarker(@Path("id") assetId: String, @Body body: ShortStopMarker): ShortStopMarker

    @GET("markers/{id}")
    suspend fun getStopMarker(@Path("id") assetId: String): ShortStopMarker

    @GET("markers")
    suspend fun getUserStopMarkers(): UserStopMarkers

    @POST("markers")
    suspend fun saveStopMarkers(@Body body: StopMarkerUpdate): StopMarkerUpdateResponse

}
