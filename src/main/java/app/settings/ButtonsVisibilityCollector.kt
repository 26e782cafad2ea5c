/*
 * Suspends while collecting the flow, passing each button model to a ButtonsVisibilitySink bound
 * to the fragment.
 */
package app.settings

import app.norvator.tv.norvator.model.settings.SettingsButtonModel
import kotlinx.coroutines.flow.Flow

suspend fun ButtonsVisibilityCollector(
    flow: Flow<SettingsButtonModel>,
    fragment: TvApiSettingsFragment
) = flow.collect(ButtonsVisibilitySink(fragment))
