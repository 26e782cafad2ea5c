/*
 * Applies each button model to both the buttons layout and the login button, so that one isVisible
 * flag toggles both together.
 */
package app.settings

import android.view.View
import app.di.ViewIds
import app.norvator.tv.norvator.model.settings.SettingsButtonModel
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.FlowCollector

class ButtonsVisibilitySink(private val fragment: TvApiSettingsFragment) :
    FlowCollector<SettingsButtonModel> {
    override suspend fun emit(value: SettingsButtonModel) {
        fragment.view?.findViewById<View>(
            ViewIds.buttons_layout
        )!!.visibility = if (value.isVisible) View.VISIBLE else View.GONE

        val hmButton = fragment.view?.findViewById<MaterialButton>(
            ViewIds.login_button
        )!!
        hmButton.visibility = if (value.isVisible) View.VISIBLE else View.GONE
        hmButton.text = value.text
        // Each emit replaces the click listener, which sends clicks to the fragment's login start.
        hmButton.setOnClickListener(ButtonClickListener(fragment))
    }
}
