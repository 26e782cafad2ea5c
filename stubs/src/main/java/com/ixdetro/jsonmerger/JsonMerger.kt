// Stand-in for JsonMerger of the json-merge library (the rest of it, JsonValues, is in the tree),
// which no registry serves here. Merges an overriding JSONObject into a base one.
package com.ixdetro.jsonmerger

import org.json.JSONArray
import org.json.JSONObject

class JsonMerger(
    private val arrayMergeMode: ArrayMergeMode = ArrayMergeMode.REPLACE_ARRAY,
    private val objectMergeMode: ObjectMergeMode = ObjectMergeMode.MERGE_OBJECT
) {

    enum class ArrayMergeMode { REPLACE_ARRAY, MERGE_ARRAY }

    enum class ObjectMergeMode { REPLACE_OBJECT, MERGE_OBJECT }

    /**
     * Returns a new object: the keys of [base] overridden by those of [override]. Nested objects
     * are merged key by key in MERGE_OBJECT mode; arrays are replaced, or appended to in
     * MERGE_ARRAY mode. Neither argument is changed.
     */
    fun merge(base: JSONObject, override: JSONObject): JSONObject {
        if (objectMergeMode == ObjectMergeMode.REPLACE_OBJECT) return JSONObject(override.toString())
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
        baseValue is JSONArray && overrideValue is JSONArray && arrayMergeMode == ArrayMergeMode.MERGE_ARRAY ->
            JSONArray(baseValue.toString()).also { merged ->
                for (i in 0 until overrideValue.length()) merged.put(overrideValue.get(i))
            }
        overrideValue is JSONObject -> JSONObject(overrideValue.toString())
        overrideValue is JSONArray -> JSONArray(overrideValue.toString())
        else -> overrideValue
    }
}
