/*
 * Builds a shared stream of label rules from stored label definitions, translation events and
 * entitlements, translating each label's text and parsing its background color on every emission.
 * It starts eagerly in the given scope with a replay of one, so a late collector gets the latest
 * rules at once.
 */
package app.asset.labels

import app.common.Translator
import app.di3.EntitlementsController
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.extensions.parseToColorInt
import app.translations.TranslationsEventFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.shareIn

class AssetLabelsProvider(
    private val translator: Translator,
    sharedPrefs: UserPrefs,
    newTranslationsEvent: TranslationsEventFlow,
    entitlementsController: EntitlementsController,
    scope: CoroutineScope
) {

    /**
     * combine waits until all three sources have emitted, so no rules exist before the first
     * non-null entitlements arrive; the translation event's value is ignored and only triggers a
     * fresh translation.
     */
    val assetLabelsRules = combine(
        sharedPrefs.subscribe { assetLabels2 },
        newTranslationsEvent,
        entitlementsController.getEntitlements().filterNotNull()
    ) { labelResponses2, _, entitlements ->
        val assetLabels = labelResponses2.map {
            AssetLabel(
                translator.translate(it.label),
                it.backgroundColor.parseToColorInt(),
                it.id
            )
        }
        AssetLabelsRules(assetLabels, entitlements)
    }.shareIn(scope, SharingStarted.Eagerly, replay = 1)
}
