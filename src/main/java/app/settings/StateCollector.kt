/*
 * Collects Unit signals from the flow into a SettingsTitleCollector.
 */
package app.settings

import kotlinx.coroutines.flow.Flow

suspend fun StateCollector(
    flow: Flow<Unit>,
    fragment: TvApiSettingsFragment
) = flow.collect(SettingsTitleCollector(fragment))
