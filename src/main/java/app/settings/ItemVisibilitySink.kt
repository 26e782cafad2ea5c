/*
 * Shows or hides the consent item for each emitted flag, then launches a coroutine that runs
 * ConsentTitleLambda on that item.
 */
package app.settings

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.di.ViewIds
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ItemVisibilitySink(private val fragment: TvApiSettingsFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val consentItem = fragment.view?.findViewById<SettingsItemView>(
            ViewIds.consent_item
        )!!
        consentItem.visibility = if (value) View.VISIBLE else View.GONE

        // Launched in the fragment's lifecycleScope, so emit returns without waiting; each
        // emission starts another coroutine.
        fragment.lifecycleScope.launch {
          ConsentTitleLambda(consentItem, fragment)(this)
        }
    }
}
