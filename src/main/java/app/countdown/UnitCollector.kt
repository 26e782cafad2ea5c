package app.countdown

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that converts ticks into [Unit] events.
 *
 * Purpose:
 * - Converts [CountdownTimer] ticks into [Unit] events.
 * - Ignores actual time values and only reacts to trigger moments.
 *
 * This collector is always combined with [FirstTickCollector], which emits:
 * - the first tick
 * - the final tick (timeLeft = 0)
 *
 * Thus, [UnitCollector] does not filter logic and simply forwards [Unit].
 */
class UnitCollector(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<Long> {

    /**
     * The time value is dropped; each value reaching here, first tick or final 0, becomes exactly
     * one Unit.
     */
    override suspend fun emit(value: Long) {
        downstream.emit(Unit)
    }
}
