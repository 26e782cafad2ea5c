package download

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * TV API calls of the offline downloads, on the TV API base (app.di2.NetworkModule builds it).
 */
interface DownloadApi {

    /** The stream of an asset to download; like play, the media parameters travel in the body. */
    @POST("assets/{id}/download")
    suspend fun requestDownload(@Path("id") id: String, @Body body: MediaParametersRequest): MediaUrl
}
