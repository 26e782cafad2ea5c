/*
 * Builds onboarding bubbles anchored to a view and keyed by a tip id, but only when the feature
 * configuration permits that tip. configureTip and buildTip attach an anchored bubble to a
 * Showcase and return it without showing it, while showTip adds a centered bubble and shows it at
 * once. Titles and descriptions come from per-id translation keys.
 */
package app.ui2

import android.app.Activity
import android.view.View
import app.common.Translator
import app.config.FeatureConfig
import app.resources.Showcase

object ShowcaseTips {

    /**
     * When tips are off globally, every tip is blocked. A null id passes, though callers then add
     * nothing. Ids that have a flag need it set, while others such as bookmark pass whenever tips
     * are on.
     */
    private fun isTipAllowed(tipId: String?, featureConfig: FeatureConfig): Boolean {
        if (!featureConfig.isFeatureTips) return false
        if (tipId == null) return true

        return (tipId != "chromecast" || featureConfig.isFeatureTipChromecast) &&
                (tipId != "reminder" || featureConfig.isFeatureTipEpgDetailsReminder) &&
                (tipId != "recordings" || featureConfig.isFeatureTipEpgDetailsRecording) &&
                (tipId != "TVGUIDE_FAV" || featureConfig.isFeatureTipTvguideFav) &&
                (tipId != "SETTINGS" || featureConfig.isFeatureTipSettings)
    }

    /**
     * Unknown ids get an empty string here and in getTipTitle, yet they still get a bubble if
     * allowed.
     */
    private fun getTipDescription(tipId: String, translator: Translator) = when (tipId) {
        "chromecast" -> translator.translateFormat("sg.ui.cast.tip.text")
        "reminder" -> translator.translateFormat("sg.ui.tutorial.reminder")
        "bookmark" -> translator.translateFormat("sg.ui.tutorial.bookmark")
        "recordings" -> translator.translateFormat("sg.ui.tutorial.recordings")
        "TVGUIDE_FAV" -> translator.translateFormat("sg.ui.tip.favourite_channels")
        "SETTINGS" -> translator.translateFormat("sg.ui.tip.settings.desc")
        else -> ""
    }

    private fun getTipTitle(tipId: String, translator: Translator) = when (tipId) {
        "chromecast" -> translator.translateFormat("sg.ui.cast.tip.title")
        "reminder" -> translator.translateFormat("sg.ui.action.remind.set")
        "bookmark" -> translator.translateFormat("sg.ui.action.bookmark.set")
        "recordings" -> translator.translateFormat("sg.ui.action.record.set")
        "TVGUIDE_FAV" -> translator.translateFormat("sg.ui.epg.guide")
        "SETTINGS" -> translator.translateFormat("sg.ui.tip.settings.title")
        else -> ""
    }

    /**
     * Requires the view's context to be the Activity itself; a wrapped context makes the cast
     * throw.
     */
    fun buildTip(tipId: String?, translator: Translator, flavorConstantsKt: FeatureConfig, view: View): Showcase {
        val showcase = Showcase.with(view.context as Activity)
        return configureTip(tipId, translator, flavorConstantsKt, view, showcase)
    }

    fun configureTip(tipId: String?, translator: Translator, flavorConstantsKt: FeatureConfig, view: View, showcase: Showcase): Showcase {
        if (isTipAllowed(tipId, flavorConstantsKt)) {
            tipId?.let {
                showcase.addBubble(
                    view,
                    it,
                    getTipTitle(it, translator),
                    getTipDescription(it, translator)
                )
            }
        }

        // The showcase is returned unchanged when the tip is not allowed, so callers can chain
        // calls either way.
        return showcase
    }

    fun showTip(tipId: String?, translator: Translator, flavorConstantsKt: FeatureConfig, view: View, showcase: Showcase?) {
        if (isTipAllowed(tipId, flavorConstantsKt)) {
            tipId?.let {
                // A null showcase skips both adding and showing.
                showcase?.addCenteredBubble(
                    view,
                    it,
                    getTipTitle(it, translator),
                    getTipDescription(it, translator)
                )?.show()
            }
        }
    }

}
