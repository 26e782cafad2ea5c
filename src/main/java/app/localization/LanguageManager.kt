/*
 * Keeps the app language in step across user prefs, a shared locale flow and remote settings.
 * Writes go through setAppLanguage. Reads come from getModel, whose flow a collector started at
 * construction rebuilds whenever the language code, tags or selected code change.
 */
package app.localization

import app.localization.LocaleUtils.toLocale
import app.settings.data.SettingsRepository
import app.norvator.tv.norvator.model.extensions.insertLanguage
import app.norvator.tv.norvator.model.tvapi.lang.LanguageItem
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import app.prefs.UserPrefs
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import java.util.Locale

class LanguageManager(
    private val sharedPrefs: UserPrefs,
    private val settingsManager: SettingsRepository,
    private val coroutineScope: CoroutineScope,
    private val mutableAppLocale: MutableStateFlow<Locale>,
) {
    /**
     * Declared before the init block, so it already exists when the collector started there
     * assigns to it.
     */
    private val model = MutableStateFlow(LanguagesModel())

    init {
        observeSettings()
    }

    fun getModel(): Flow<LanguagesModel> = model

    suspend fun setAppLanguage(language: String, isDefined: Boolean = false): Boolean {
        // NonCancellable lets the pref write, the locale emit and the optional sync finish even if
        // the caller is cancelled midway.
        return withContext(Dispatchers.IO + NonCancellable) {
            val locale = language.toLocale()
            // Skips only when both the stored code and the current locale's language already
            // match. For example, "de_DE" gives locale language "de", so a stored "de_DE" with a
            // German locale returns false and nothing is written.
            if (sharedPrefs.languageCode == language && mutableAppLocale.value.language == locale.language) {
                return@withContext false
            }
            sharedPrefs.setLanguageCode(language)
            mutableAppLocale.emit(locale)
            // Only a defined choice is pushed to remote settings as {"language": code}; otherwise
            // the change stays local.
            if (isDefined) {
                persistLanguage(language)
            }
            true
        }
    }

    private suspend fun persistLanguage(language: String) {
        val jsonObject = JsonObject().apply {
            addProperty("language", language)
        }
        settingsManager.syncSettings(jsonObject)
    }

    private fun observeSettings() {
        coroutineScope.launch {
            combine(sharedPrefs.subscribe { sharedPrefs.languageCode },
                sharedPrefs.subscribe { sharedPrefs.tags },
                sharedPrefs.subscribe { sharedPrefs.selectedCode }) { code, languages, selected ->
                createModel(code, languages, selected)
            }.collect {
                model.value = it
            }
        }
    }

    private fun createModel(
        code: String,
        languages: List<String>,
        selected: String?,
    ): LanguagesModel {
        val languageNames = LanguageCodes.getLanguageNames()
        val languageItems = languages.map { item ->
            LanguageItem(item,
                languageNames[item] ?: item,
                item == code,
                selected?.insertLanguage(item))
        }
        // Display names fall back to the raw code, and the selected-value fields stay null when no
        // selected code is stored.
        return LanguagesModel(languageNames[code] ?: code, selected?.insertLanguage(code), languageItems)
    }
}
