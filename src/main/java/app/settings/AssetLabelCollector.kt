/*
 * Refreshes the fragment's package labels whenever the string flow emits.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector

class AssetLabelCollector(
    val fragment: TvApiSettingsFragment
) : FlowCollector<String?> {
override suspend fun emit(value: String?) {
    val assetLabels = fragment.viewModel.listenAssetLabelsRules()
    // A null value becomes an empty string, and nothing updates while the fragment has no adapter.
    fragment.packagesAdapter?.updateLabels(value.orEmpty(), assetLabels)
}
}
