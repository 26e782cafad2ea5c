/*
 * Helpers for org.json parsing, Gson-to-org.json conversion and null-tolerant collection checks.
 */
package app.util

import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Throws JSONException when the text is not a JSON object.
 */
fun String.parseJSONObject(): JSONObject = JSONObject(this)

/** False for a null collection. */
fun <T> Collection<T>?.containsElement(element: T): Boolean = this?.contains(element) == true

fun JsonObject.toJSONObject(): JSONObject = JSONObject(toString())

fun Collection<*>?.isNonEmptyCollection(): Boolean = !isNullOrEmpty()
