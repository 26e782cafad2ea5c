package app.norvator.tv.norvator.ds.models.program

import app.norvator.tv.norvator.model.program.Program
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Reads a programme of the older API, whose times come as seconds or millis. */
class ProgramDeserializer : JsonDeserializer<Program> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Program {
        val obj = json.asJsonObject
        fun string(key: String) = obj.get(key)?.takeIf { !it.isJsonNull }?.asString
        fun time(key: String) = string(key)?.toLongOrNull()?.let { if (it < 100_000_000_000L) it * 1000 else it } ?: 0L
        return Program(
            id = string("id").orEmpty(),
            title = string("title").orEmpty(),
            channelId = string("channelId") ?: string("channel"),
            start = time("start"),
            end = time("end"),
        )
    }
}
