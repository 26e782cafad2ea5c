/*
 * Fetches the translation for a key as a Gson JsonObject through TranslationRequest's fetchUrl,
 * returning the outcome wrapped in a Result by ResultMapper.safeCall.
 */
package app.device

import app.base.ui.ResultMapper
import app.network2.TranslationRequest
import app.norvator.tv.norvator.model.tvapi.Result
import com.google.gson.JsonObject

class TranslationRepository(private val translationRequest: TranslationRequest) : TranslationSource {
    override suspend fun getTranslation(key: String): Result<JsonObject> {
        return ResultMapper.safeCall {  translationRequest.api().fetchUrl(key) }
    }
}
