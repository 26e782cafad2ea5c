/*
 * Passes each emitted integer, along with the fragment, to TvApiSettingsFragment.handleIntValue.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector

class IntEmitSink(private val fragment: TvApiSettingsFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        TvApiSettingsFragment.handleIntValue(fragment, value)
    }
}
