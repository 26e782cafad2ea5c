/*
 * Declares the translation store: saved-language check, cached strings, saving, and change events.
 */
package app.translations

import com.google.gson.JsonObject

interface TranslationsStore {
    fun isSavedLanguage(langCode: String): Boolean

    fun getCachedTranslations(): Map<String, String>
    fun saveTranslations(langCode: String, translations: JsonObject)

    fun getNewTranslationsEvent(): TranslationsEventFlow
}
