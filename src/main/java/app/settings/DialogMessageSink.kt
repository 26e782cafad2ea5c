/*
 * Shows each emitted string as a message over the fragment's view; requireView throws if there is
 * no view.
 */
package app.settings

import app.norvator.tv.norvator.common.DialogsFactory
import kotlinx.coroutines.flow.FlowCollector

class DialogMessageSink(private val fragment: TvApiSettingsFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        DialogsFactory.showMessage(fragment.requireView(), value)
    }
}
