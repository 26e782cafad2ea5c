/*
 * Suspends while collecting language models from the flow, passing each model to a LanguageSink
 * for the fragment.
 */
package app.settings

import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import kotlinx.coroutines.flow.Flow

suspend fun LanguageCollector(
    flow: Flow<LanguagesModel>,
    fragment: TvApiSettingsFragment
) = flow.collect(LanguageSink(fragment))
