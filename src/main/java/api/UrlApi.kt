package api

import com.google.gson.JsonObject
import retrofit2.http.GET
import retrofit2.http.Url

interface UrlApi {

    /** Fetches a JSON object from the given absolute URL. */
    @GET
    suspend fun fetchUrl(@Url url: String): JsonObject

}
