/*
 * Wraps a Unit flow in its own type, delegating all collection to it.
 */
package app.translations

import kotlinx.coroutines.flow.Flow

class TranslationsEventFlow(flow: Flow<Unit>) : Flow<Unit> by flow
