/*
 * Wraps a shared flow of string-keyed stop markers and forwards every flow call to it.
 */
package app.cast.ui

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.flow.MutableSharedFlow

class DelegatingStopMarkerFlow(flow: MutableSharedFlow<Pair<String, ShortStopMarker>>) : MutableSharedFlow<Pair<String, ShortStopMarker>> by flow
