/*
 * Collects visibility flags from the flow into an ItemVisibilitySink.
 */
package app.settings

import kotlinx.coroutines.flow.Flow

suspend fun ItemVisibilityCollector(
    flow: Flow<Boolean>,
    fragment: TvApiSettingsFragment
) = flow.collect(ItemVisibilitySink(fragment))
