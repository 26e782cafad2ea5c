/*
 * Keeps translation strings in a private SharedPreferences file plus an in-memory map, and signals
 * each save through a shared flow. saveTranslations replaces every stored entry, refreshes the map
 * and saved language, then emits an event; getCachedTranslations loads the file on first use.
 */
package app.translations

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class TranslationsRepository(
    val context: Context,
    private val scope: CoroutineScope,
) : TranslationsStore {

    private var cachedTranslations: Map<String, String>? = null
    /**
     * Held only in memory, so after a restart isSavedLanguage is false until the next save.
     */
    private var savedTranslationsLang: String? = null

    /**
     * replay = 1 lets a collector that subscribes after a save still receive the latest event;
     * DROP_OLDEST keeps emit from suspending.
     */
    private val _newTranslationsEvent =
        MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val newTranslationsEvent = TranslationsEventFlow(
        _newTranslationsEvent
    )

    val sharedPreferences: SharedPreferences by lazy { context.getSharedPreferences(kSharedPref, Context.MODE_PRIVATE) }

    override fun isSavedLanguage(langCode: String) = langCode == savedTranslationsLang

    override fun getCachedTranslations(): Map<String, String> {
        // Loads the whole file once and keeps that map, even when empty, for later calls.
        return cachedTranslations
                ?: ((sharedPreferences.all as? Map<String, String>) ?: emptyMap())
                        .also { cachedTranslations = it }
    }

    override fun saveTranslations(langCode: String, translations: JsonObject) {
        savedTranslationsLang = langCode

        val editor = sharedPreferences.edit()
        // Clearing first stops keys missing from the new JSON from surviving from an earlier
        // language.
        editor.clear()

        val result = hashMapOf<String, String>()

        translations.entrySet().forEach {
            // Gson's asString throws for object or array values, aborting the save part-way.
            val value = it.value.asString
            result[it.key] = value
            editor.putString(it.key, value)
        }
        // apply writes in the background; the in-memory map is updated at once.
        editor.apply()

        cachedTranslations = result

        scope.launch { _newTranslationsEvent.emit(Unit) }
    }

    override fun getNewTranslationsEvent(): TranslationsEventFlow {
        return newTranslationsEvent
    }

    companion object {
        private const val kSharedPref = "kSPTranslations"
    }
}
