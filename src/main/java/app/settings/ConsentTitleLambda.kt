/*
 * Suspends until the consent text is translated, then sets that text as the title of the saved
 * settings item.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView

class ConsentTitleLambda(
    val savedView: SettingsItemView,
    val fragment: TvApiSettingsFragment
) {
suspend operator fun invoke(scope: CoroutineScope?) {
    val localizedText = fragment.translator.translateArgsSuspend(
        "sg.ui.consent"
    )
    savedView.setTitle(localizedText)
}
}
