/*
 * Helpers over package and service plan lists: picking text for a language and marking the current
 * entries with a shared label.
 */
package app.util

import app.localization.LocaleUtils
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.packages.TextWithLangField

/**
 * Compares only the language part of each locale; falls back to the first entry, so null comes
 * back only for an empty list.
 */
fun List<TextWithLangField>.findByLanguage(lang: String): TextWithLangField? {
    return find {
        val locale = it.lang?.let { lang -> with(LocaleUtils) { lang.toLocale() } }
        locale?.language == with(LocaleUtils) { lang.toLocale() }.language
    } ?: firstOrNull()
}

/**
 * Changes the plans in place and returns the same list; if no label has id "current", every tag is
 * cleared to null.
 */
fun List<ServicePlan>.tagCurrentServicePlans(assetLabelsRules: AssetLabelsRules): List<ServicePlan> {
    val currentLabel = assetLabelsRules.labels.firstOrNull { it.id == "current" }
    this.forEach {
        it.tag = if (it.current == true) currentLabel else null
    }
    return this
}

/**
 * Same as for service plans, but reads the current flag from packageData.
 */
fun List<PackagesModel>.tagCurrentPackages(assetLabelsRules: AssetLabelsRules): List<PackagesModel> {
    val currentLabel = assetLabelsRules.labels.firstOrNull { it.id == "current" }
    this.forEach {
        it.tag = if (it.packageData.current == true) currentLabel else null
    }
    return this
}
