/*
 * Collects the integer flow into an IntEmitSink bound to the fragment, suspending until collection
 * ends.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectFlowLambda(
    val flow: Flow<Int>,
    val fragment: TvApiSettingsFragment
) {
suspend operator fun invoke(scope: CoroutineScope?) {
    flow.collect(IntEmitSink(fragment))
}
}
