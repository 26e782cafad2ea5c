/*
 * Fills the language settings item from each emitted model: the chosen language becomes the
 * summary and the flag URL the summary icon, and a ShowLanguageDialogListener is attached.
 */
package app.settings

import app.di.ViewIds
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import kotlinx.coroutines.flow.FlowCollector

class LanguageSink(private val fragment: TvApiSettingsFragment) :
    FlowCollector<LanguagesModel> {
    override suspend fun emit(model: LanguagesModel) {
        fragment.view?.findViewById<SettingsItemView>(
            ViewIds.language_item
        )!!.summary = model.chosenLanguage
        fragment.view?.findViewById<SettingsItemView>(
            ViewIds.language_item
        )!!.summaryIconUrl = model.chosenLanguageCountryFlagUrl
        // The listener captures this model, so each emission replaces it with the latest model.
        fragment.view?.findViewById<SettingsItemView>(
            ViewIds.language_item
        )!!.setOnClickListener(ShowLanguageDialogListener(model, fragment))
    }
}
