package app.json

import org.json.JSONObject

/**
 * The string under key, or null when the key is missing or holds JSON null.
 */
fun JSONObject.getStringOrNull(key: String): String? =
    if (has(key) && !isNull(key)) getString(key) else null
