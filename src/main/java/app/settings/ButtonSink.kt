/*
 * Applies each emitted button model to the fragment's register button: it shows or hides the
 * button, sets its label and attaches a RegisterClickListener.
 */
package app.settings

import android.view.View
import app.di.ViewIds
import app.norvator.tv.norvator.model.settings.SettingsButtonModel
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.FlowCollector

class ButtonSink(private val fragment: TvApiSettingsFragment) : FlowCollector<SettingsButtonModel> {
    override suspend fun emit(value: SettingsButtonModel) {
        // The !! throws if the fragment has no view or the layout lacks this button.
        val registerButton =
            fragment.view?.findViewById<MaterialButton>(
                ViewIds.register_button
            )!!
        registerButton.visibility = if (value.isVisible) View.VISIBLE else View.GONE
        registerButton.text = value.text
        registerButton.setOnClickListener(RegisterClickListener(fragment))
    }
}
