/*
 * Downloads a language's translations from a URL kept in preferences and stores a successful
 * result. It also reports whether the stored translations match a language and version.
 */
package app.translations

import app.device.TranslationSource
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.extensions.insertLanguage
import app.norvator.tv.norvator.model.tvapi.getData
import com.google.gson.JsonObject

class TranslationsFetcher(
    private val translationsRepository: TranslationsStore,
    private val translationsTransaction: TranslationSource,
    private val sharedPrefs: UserPrefs,
) {

    suspend fun fetchTranslations(langCode: String): JsonObject? {
        // Returns null without any request when no translations URL is stored.
        val url = sharedPrefs.getTranslationsUrl()?.insertLanguage(langCode) ?: return null

        val ret = getData(
            translationsTransaction.getTranslation(url)
        ) as JsonObject?

        if (ret != null) {
            translationsRepository.saveTranslations(langCode, ret)
        }

        return ret
    }

    fun isUpToDate(langCode: String, translationVersion: String?) =
        translationsRepository.isSavedLanguage(langCode) && (sharedPrefs.getTranslationsUrl() == translationVersion)
}
