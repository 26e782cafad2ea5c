/*
 * Sends a SOAP single sign-on request as an XML POST and turns the reply into a Result of
 * XmlAuthResponse. A CompletableDeferred bridges OkHttp's asynchronous callback to the calling
 * coroutine, and whichever callback fires completes it. Transport, body-reading, parsing and
 * request-setup failures are returned as error results rather than thrown.
 */
package app.login

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.net.Uri
import app.base.ui.ResultMapper
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.util.getXmlContentType
import app.util.parseAuthResponse
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import kotlin.reflect.KClass
import org.json.JSONObject

class SsoAuthenticator(private val okHttpClient: OkHttpClient, private val gson: Gson) {
    suspend fun authenticate(url: String, body: String) = authenticateSsoUser(url, body)

    @Suppress("UNCHECKED_CAST")
    private suspend fun authenticateSsoUser(url: String, xmlPackage: String): Result<XmlAuthResponse> {
        try {
            // Request.Builder.url throws for a malformed url, and the outer catch turns that into
            // an ErrorResult.
            val call = okHttpClient.newCall(Request.Builder()
                    .header("SOAPAction", "http://services.example/ServiceBus.Webservices.Public/ISingleSignOnService/AuthenticateSSOUser")
                    .url(url)
                    .post(xmlPackage.toRequestBody(getXmlContentType()))
                    .build())
            return withContext(Dispatchers.IO) {
                val result = CompletableDeferred<Result<XmlAuthResponse>>()
                call.enqueue(object : Callback {

                    override fun onFailure(call: Call, e: IOException) {
                        result.complete(ResultMapper.error(e))
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Reading the body can fail partway through, and the early return keeps
                        // the deferred from being completed a second time below.
                        val str = try {
                            response.body?.string()
                        } catch (e: Exception) {
                            result.complete(ErrorResult(e))
                            return
                        }
                        val r: Result<XmlAuthResponse> = when {
                            // A missing body becomes an error that names the request URL.
                            str == null -> ResultMapper.error(IllegalStateException("Null response from ${call.request().url}"))
                            else -> try {
                                // Parse the body according to the expected response type
                                val type: KClass<*> = XmlAuthResponse::class
                                // Because type is fixed to XmlAuthResponse::class, this when takes
                                // the parseAuthResponse branch.
                                val parsed: Any? = when (type) {
                                    Int::class -> str.toInt()
                                    Long::class -> str.toLong()
                                    Boolean::class -> str.toBoolean()
                                    String::class -> str
                                    JSONObject::class -> JSONObject(str)
                                    XmlAuthResponse::class -> parseAuthResponse(str)
                                    Uri::class -> Uri.parse(str)
                                    else -> (gson ?: throw IllegalStateException()).fromJson(str, XmlAuthResponse::class.java)
                                }
                                // A parsed value that is already a Result passes through
                                // unchanged, and any other value is wrapped as a success.
                                parsed as? Result<XmlAuthResponse> ?: ResultMapper.success(parsed) as Result<XmlAuthResponse>
                            } catch (t: Exception) {
                                // Parse failures are printed to standard error and returned as an
                                // error result.
                                t.printStackTrace()
                                ErrorResult(t)
                            }
                        }
                        result.complete(r)
                    }
                })
                // If the awaiting coroutine is cancelled before a callback arrives, the finally
                // block cancels the HTTP call so it stops along with its caller.
                try {
                    result.await()
                } finally {
                    if (!result.isCompleted) call.cancel()
                }
            }
        } catch (e: Exception) {
            return ErrorResult(e)
        }
    }
}
