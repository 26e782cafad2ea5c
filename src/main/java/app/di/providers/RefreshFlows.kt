package app.di.providers

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * RefreshFlows provider module.
 *
 * Provides a SharedFlow of Unit events.
 */
class RefreshFlows {

    /**
     * MutableSharedFlow that replays the last event.
     */
    fun createRefreshTrigger(): MutableSharedFlow<Unit> =
        MutableSharedFlow(replay = 1)

    /**
     * Exposes the given flow as a SharedFlow.
     */
    fun asSharedFlow(flow: MutableSharedFlow<Unit>): SharedFlow<Unit> =
        flow
}
