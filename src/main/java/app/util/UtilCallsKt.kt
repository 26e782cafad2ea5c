/*
 * Each function delegates in a single call and adds no checks, so errors and cancellation come
 * from the delegate.
 */
package app.util

import android.view.View
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.json.JSONObject

// Plain-call forms of the extensions in this package.

fun viewScope(view: View): CoroutineScope = view.viewScope

/**
 * Constructs the JSONObject directly and throws JSONException on text that is not a JSON object.
 */
fun parseJSONObject(json: String): JSONObject = JSONObject(json)

fun isNonEmptyCollection(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()

fun parseAuthResponse(xml: String): Result<XmlAuthResponse> = xml.parseAuthResponse()

suspend fun <T> awaitFirst(flow: Flow<T>): T = flow.first()
