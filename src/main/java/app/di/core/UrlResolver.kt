/*
 * Fetches a URL and returns its response body parsed as a Uri, working on the IO dispatcher.
 * resolveUrl rejects malformed URLs first. The generic Call.await extension then enqueues the
 * request and bridges OkHttp's callback into the coroutine through a CompletableDeferred. It
 * converts the body according to the reified target type. Transport, read and conversion failures
 * become error Results.
 */
package app.di.core

import android.net.Uri
import android.webkit.URLUtil
import app.base.ui.ResultMapper
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.util.parseAuthResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class UrlResolver(
        private val okHttpClient: OkHttpClient,
        private val gson: Gson
) {
    suspend fun resolveUrl(url: String): Uri? = withContext(Dispatchers.IO) {
        val deferred = CompletableDeferred<Uri?>()
        // No request is made when URLUtil rejects the string, for example one without a recognised
        // scheme.
        if (!URLUtil.isValidUrl(url)) return@withContext null

        val request: Request = Request.Builder()
                .get()
                .url(url)
                .build()

        val result = okHttpClient.newCall(request).await<Uri>(gson)
        result.data?.let { deferred.complete(it) } ?: deferred.complete(null)
        deferred.await()
    }
}

/**
 * Enqueues the call and maps the response body to [T].
 */
@Suppress("UNCHECKED_CAST")
private suspend inline fun <reified T> Call.await(gson: Gson?): Result<T> = withContext(Dispatchers.IO) {
    val deferred = CompletableDeferred<Result<T>>()
    // The callback runs on an OkHttp thread and completes the deferred on each of its paths. The
    // await at the end suspends until that happens.
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val body = try {
                response.body?.string()
            } catch (e: IOException) {
                deferred.complete(ResultMapper.error(e))
                return
            }
            val result: Result<T> = if (body == null) {
                ResultMapper.error(IllegalStateException("Null response from ${call.request().url}"))
            } else {
                try {
                    // The branch follows the reified type. For Uri, the body text is passed to
                    // Uri.parse. Types not listed fall through to Gson, which must then be
                    // non-null.
                    val value: Any? = when (T::class) {
                        Int::class -> body.toInt()
                        Long::class -> body.toLong()
                        Boolean::class -> body.toBoolean()
                        String::class -> body
                        JSONObject::class -> JSONObject(body)
                        XmlAuthResponse::class -> parseAuthResponse(body)
                        Uri::class -> Uri.parse(body)
                        else -> {
                            if (gson == null) throw IllegalStateException()
                            gson.fromJson(body, T::class.java)
                        }
                    }
                    (value as? Result<T>) ?: ResultMapper.success(value as T)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Conversion exceptions, such as NumberFormatException from toInt, become an
                    // ErrorResult.
                    ErrorResult(e)
                }
            }
            deferred.complete(result)
        }

        // Connection and transport failures arrive here rather than in onResponse.
        override fun onFailure(call: Call, e: IOException) {
            deferred.complete(ResultMapper.error(e))
        }
    })
    deferred.await()
}
