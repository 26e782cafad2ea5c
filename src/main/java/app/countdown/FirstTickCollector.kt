package app.countdown

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that filters ticks emitted by [CountdownTimer].
 *
 * Emits only:
 * - first tick (if [CountdownTimer.isFirstEmission] is true)
 * - final tick (timeLeft = 0)
 *
 * Ignores intermediate ticks.
 */
class FirstTickCollector(
        private val downstream: FlowCollector<Long>,
        private val timer: CountdownTimer
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        // The flag is consumed by whichever value arrives first, even 0, and stays off until set
        // again.
        val shouldEmit = if (timer.isFirstEmission()) {
            timer.setFirstEmission(false)
            true
        } else {
            // With restartOnFinish, each cycle's final 0 passes.
            value == 0L
        }

        if (shouldEmit) {
            downstream.emit(value)
        }
    }
}
