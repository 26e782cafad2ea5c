/*
 * Suspending translation lookup by key, yielding a Result wrapping a JsonObject.
 */
package app.device

import app.norvator.tv.norvator.model.tvapi.Result
import com.google.gson.JsonObject

interface TranslationSource {
    suspend fun getTranslation(key: String): Result<JsonObject>
}
