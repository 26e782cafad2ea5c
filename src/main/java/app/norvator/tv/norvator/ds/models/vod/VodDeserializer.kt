package app.norvator.tv.norvator.ds.models.vod

import app.norvator.tv.norvator.model.vod.Vod
import app.norvator.tv.norvator.model.vod.VodType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Reads an on-demand title of the older API; unknown types count as subscription titles. */
class VodDeserializer : JsonDeserializer<Vod> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Vod {
        val obj = json.asJsonObject
        fun string(key: String) = obj.get(key)?.takeIf { !it.isJsonNull }?.asString
        return Vod(
            id = string("id").orEmpty(),
            title = string("title").orEmpty(),
            type = if (string("type").equals("tvod", ignoreCase = true)) VodType.TVod else VodType.SVod,
            price = string("price")?.toIntOrNull() ?: 0,
            seasonId = string("seasonId").orEmpty(),
            episode = string("episode").orEmpty(),
        )
    }
}
