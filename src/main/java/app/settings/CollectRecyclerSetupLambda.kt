/*
 * Collects pairs of package list and zone name, and lets RecyclerSetupCollector rebuild the
 * fragment's packages list for each pair.
 */
package app.settings

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlin.Pair

class CollectRecyclerSetupLambda(
    val flow: Flow<Pair<List<PaketsModel>, String?>>,
    val fragment: TvApiSettingsFragment,
    val context: Context
) {
suspend operator fun invoke(scope: CoroutineScope?) {
    flow.collect(RecyclerSetupCollector(fragment, context))
}
}
