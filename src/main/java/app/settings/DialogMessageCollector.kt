/*
 * Collects each message string from the flow into a DialogMessageSink.
 */
package app.settings

import kotlinx.coroutines.flow.Flow

suspend fun DialogMessageCollector(
    flow: Flow<String>,
    fragment: TvApiSettingsFragment
) = flow.collect(DialogMessageSink(fragment))
