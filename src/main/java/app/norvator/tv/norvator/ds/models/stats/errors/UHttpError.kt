/*
 * Turns the error body of a Retrofit HttpException into an ErrorParser by reading it as JSON with
 * Gson.
 */
package app.norvator.tv.norvator.ds.models.stats.errors

import com.google.gson.Gson
import kotlin.jvm.JvmStatic
import retrofit2.HttpException

object UHttpError {

    @JvmStatic
    fun getHttpError(throwable: HttpException):ErrorParser{
        // Reading string() consumes the OkHttp error body, so it cannot be read again afterwards.
        val responseBody = throwable.response()?.errorBody()?.string()
        return Gson().getAdapter(ErrorParser::class.java).fromJson(responseBody)
    }
}
