package app.norvator.tv.norvator.model.tvapi.lang

import java.io.Serializable

/** A language the app can be shown in. */
data class LanguageItem(
    val code: String,
    val name: String,
    val isChosen: Boolean,
    val countryFlagUrl: String?,
) : Serializable

/** The language chosen and the ones offered. */
data class LanguagesModel(
    val chosenLanguage: String = "",
    val chosenLanguageCountryFlagUrl: String? = null,
    val availableLanguages: List<LanguageItem> = emptyList(),
) : Serializable
