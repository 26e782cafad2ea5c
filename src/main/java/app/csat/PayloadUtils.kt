/*
 * Reads strings from campaign JSON, either by plain key lookup or from url fields nested in the
 * "ems" object, which is re-parsed with Gson from its org.json text. In the ems lookups, parse and
 * shape failures print the stack trace and return null.
 */
package app.csat

import com.google.gson.JsonParser
import org.json.JSONObject

internal fun getEmsDefaultUrl(jsonData: JSONObject): String? = parseDefaultActionUrl(jsonData)
internal fun getEmsActionUrl (jsonData: JSONObject): String? = parseActionsUrl(jsonData)

internal fun optString(json: JSONObject, key: String): String? =
    getStringOrNull(json, key)

private fun parseDefaultActionUrl(jsonData: JSONObject?): String? =
    try {
        // A missing "ems" key, or any missing level on the path default_action.payload.url,
        // throws, and the catch turns that into null.
        JsonParser.parseString(jsonData?.get("ems").toString())
            .asJsonObject.getAsJsonObject("default_action")
            .getAsJsonObject("payload")
            .get("url").asString
    } catch (exception: Exception) {
        exception.printStackTrace()
        null
    }

// First non-null payload url among the "actions" entries.
private fun parseActionsUrl(jsonData: JSONObject): String? =
    try {
        JsonParser.parseString(jsonData.get("ems").toString()).asJsonObject
            .getAsJsonArray("actions")
            .firstNotNullOf { it.asJsonObject
                .getAsJsonObject("payload")
                ?.get("url")?.asString }
    } catch (exception: Exception) {
        exception.printStackTrace()
        null
    }

private fun getStringOrNull(json: JSONObject, key: String) =
    if (json.has(key)) json.getString(key)
    else null
