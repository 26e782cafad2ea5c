package app.di.providers

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixdetro.jsonmerger.JsonMerger

/**
 * JSON configuration provider module.
 *
 * Contains Gson and JsonMerger configuration.
 */
class JsonConfig {

    /**
     * Gson instance with a TypeAdapter for Regex.
     */
    fun createGson(): Gson = GsonBuilder()
            .registerTypeAdapter(Regex::class.java, RegexTypeAdapter)
            .create()

    /**
     * JsonMerger that replaces arrays and merges objects.
     */
    fun createJsonMerger(): JsonMerger = JsonMerger(
            JsonMerger.ArrayMergeMode.REPLACE_ARRAY,
            JsonMerger.ObjectMergeMode.MERGE_OBJECT
        )
}
