/*
 * Collects the string flow and hands every value to an AssetLabelCollector bound to the fragment.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectAssetLabelLambda(
    val flow: Flow<String?>,
    val fragment: TvApiSettingsFragment
) {
suspend operator fun invoke(scope: CoroutineScope?) {
    flow.collect(AssetLabelCollector(fragment))
}
}
