/*
 * Reads a JSON key that may be absent: getOptionalValue returns the stored value when the key
 * exists and null otherwise, so a key holding JSONObject.NULL yields that sentinel, not null.
 */
@file:JvmName("JsonValues")

package com.ixdetro.jsonmerger

import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")

private const val OVERRIDE_OBJECT_MERGE_KEY = "__json-merge:objectMergeMode"

@Throws(JSONException::class)
fun JSONObject.getOptionalValue(key: String) = findValue(this, key)

@Throws(JSONException::class)
private fun findValue(json: JSONObject, key: String): Any? {
    return if (json.has(key)) {
        json[key]
    } else {
        null
    }
}
