/*
 * Converts Regex values to and from JSON strings for Gson: reading compiles the string, and
 * writing emits only the pattern text.
 */
package app.di.providers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

object RegexTypeAdapter : TypeAdapter<Regex>() {
    override fun read(jsonReader: JsonReader): Regex? = Regex(jsonReader.nextString())
    override fun write(jsonWriter: JsonWriter, regex: Regex?) {
        regex?.pattern?.let { jsonWriter.value(it) }
    }
}
