/*
 * Sends a purchase receipt to the receipt endpoint named in the stored provision and turns the
 * reply into a Result. verifyReceipt loads the provision, looks up the Receipt authentication
 * function's endpoint, and posts a Gson-serialized request built from the order id, purchase and
 * token. The OkHttp call runs asynchronously, and a CompletableDeferred bridges it to the
 * coroutine. The response or failure callback completes the deferred, and the coroutine awaits it.
 */
package app.asset

import android.net.Uri
import app.base.ui.ResultMapper
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.payment.PaymentData
import app.norvator.tv.norvator.model.payment.PurchaseResponse
import app.norvator.tv.norvator.model.payment.ReceiptData
import app.norvator.tv.norvator.model.payment.ReceiptRequest
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.util.getAuthenticationFunctions
import app.util.getDefaultContentType
import app.util.parseAuthResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import org.json.JSONObject

class ProvisionClient(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val provisionRepository: ConsentManager
) {
    private fun buildRequest(data: ReceiptData): ReceiptRequest {
        // Only the order id, purchase and purchase token are copied into the payload.
        val paymentData = PaymentData(data.orderId, data.purchase, data.purchaseToken)
        return ReceiptRequest(paymentData)
    }

    /**
     * Posts the purchase receipt as JSON to the receipt endpoint of the current provision.
     */
    suspend fun verifyReceipt(receiptData: ReceiptData): Result<PurchaseResponse> {
        val provision = provisionRepository.loadProvision()
        // Any missing link, such as no provision, no function map or no Receipt entry, returns an
        // ErrorResult before any request is made.
        val endpoint = provision?.let { getAuthenticationFunctions(it) }?.get(AuthenticationFunction.Receipt)?.endpoint
            ?: return ErrorResult(IllegalStateException("Receipt endpoint is unavailable."))

        val request = buildRequest(receiptData)
        val httpCall = okHttpClient.newCall(Request.Builder()
                .url(endpoint)
                .post(RequestBody.create(getDefaultContentType(), gson.toJson(request)))
                .build())

        // The callbacks run on OkHttp's threads; this block only suspends on the deferred until
        // one of them completes it.
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<PurchaseResponse>>()
            httpCall.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // string() reads and consumes the body. A null body becomes an error naming
                    // the request URL.
                    val result = response.body?.string()
                    deferred.complete(if (result == null) {
                        ResultMapper.toErrorResult(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        result.let { string ->
                            try {
                                // The branch is chosen by PurchaseResponse::class. Unless that is
                                // one of the listed types, Gson parses the body into
                                // PurchaseResponse. Any status code with a body goes through the
                                // same parsing.
                                val obj: Any? = when (PurchaseResponse::class) {
                                    Int::class -> string.toInt()
                                    Long::class -> string.toLong()
                                    Boolean::class -> string.toBoolean()
                                    String::class -> string
                                    JSONObject::class -> JSONObject(string)
                                    XmlAuthResponse::class -> parseAuthResponse(string)
                                    Uri::class -> Uri.parse(string)
                                    else -> gson.fromJson(string, PurchaseResponse::class.java)
                                }
                                (obj as? Result<PurchaseResponse>) ?: ResultMapper.toSuccessResult(obj)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ErrorResult(e)
                            }
                        }
                    } as Result<PurchaseResponse>)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures complete the deferred with an error result, so await
                    // always resumes once the call ends.
                    deferred.complete(ResultMapper.toErrorResult(e))
                }
            })
            deferred.await()
        }
    }
}
