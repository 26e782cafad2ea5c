// Stand-in for JsonMerger of the json-merge library (the rest of it, JsonValues, is in the tree),
// which no registry serves here. Merges an overriding JSONObject into a base one.
package com.ixdetro.jsonmerger

import org.json.JSONArray
import org.json.JSONObject

@Suppress("UNUSED_PARAMETER")
class JsonMerger(arrayMergeMode: ArrayMergeMode, objectMergeMode: ObjectMergeMode) {

    enum class ArrayMergeMode { REPLACE_ARRAY }

    enum class ObjectMergeMode { MERGE_OBJECT }

    /**
     * Returns a new object: the keys of [base] overridden by those of [override]. Nested objects
     * are merged key by key (MERGE_OBJECT); arrays are replaced (REPLACE_ARRAY). Neither argument
     * is changed.
     */
    fun merge(base: JSONObject, override: JSONObject): JSONObject {
        val result = JSONObject(base.toString())
        val keys = override.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            result.put(key, mergeValue(result.opt(key), override.get(key)))
        }
        return result
    }

    private fun mergeValue(baseValue: Any?, overrideValue: Any): Any = when {
        baseValue is JSONObject && overrideValue is JSONObject -> merge(baseValue, overrideValue)
        overrideValue is JSONObject -> JSONObject(overrideValue.toString())
        overrideValue is JSONArray -> JSONArray(overrideValue.toString())
        else -> overrideValue
    }
}
