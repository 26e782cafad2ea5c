package app.countdown

import app.norvator.tv.norvator.model.tvapi.getNow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

/**
 * Countdown timer implemented as a cold [Flow] that emits remaining time in milliseconds.
 *
 * Timer uses [getNow] as the time source.
 * Flow skips re-emission of the same timeLeft.
 */
class CountdownTimer(
        private val interval: Long = DEFAULT_INTERVAL,
        private val restartOnFinish: Boolean = true, // restart immediately after finish
): Flow<Long> {

    companion object {
        private const val DEFAULT_INTERVAL = 100L
    }

    /**
     * State lives on the instance, so all collectors share endTime and timeLeft.
     */
    private var endTime = 0L
    private var timeLeft = 0L
    private var pausedInternal = true   // starts paused
    private var pauseScheduled = false
    private var duration = 0L

    /**
     * Starts the countdown with a new [durationMs].
     *
     * Sets the end time based on the current time source and clears paused state.
     * Automatically updates [endTime] and resets paused flags.
     */
    fun start(durationMs: Long) {
        duration = durationMs
        endTime = getNow() + durationMs
        clearPauseFlags()
    }

    fun getInterval() : Long = interval

    /**
     * True once a pause is scheduled, though ticks continue until the loop applies it.
     */
    fun isPaused(): Boolean = pausedInternal || pauseScheduled

    fun isActive(): Boolean = !pausedInternal

    fun hasDuration(): Boolean = duration > 0

    fun schedulePause() {
        pauseScheduled = true
    }

    /**
     * Resumes countdown if paused.
     *
     * Recalculates [endTime] based on last recorded [timeLeft].
     */
    fun resume() {
        if (this.isPaused()) {
            // timeLeft is the last computed tick, so paused time is not counted.
            endTime = getNow() + timeLeft // Recalculate endTime
            clearPauseFlags()
        }
    }

    /**
     * Resets the internal timer state.
     */
    fun reset() {
        duration = 0L
        endTime = 0L
    }

    private fun clearPauseFlags() {
        pausedInternal = false
        pauseScheduled = false
    }

    private var firstEmission = false

    fun isFirstEmission(): Boolean = firstEmission

    fun setFirstEmission(isFirstEmission: Boolean) {
        this.firstEmission = isFirstEmission
    }

    /**
     * Main flow emitting remaining time values.
     *
     * - Emits timeLeft (ms) changes only.
     * - Pauses work through [isActive].
     * - Runs until the collecting coroutine is no longer active.
     */
    private val ticks: Flow<Long> = flow {
        var lastEmitted = -1L

        while (currentCoroutineContext().isActive){

            if (isActive()) {

                // Clamped: endTime 1000 and now 1050 gives 0, not -50.
                timeLeft = (endTime - getNow()).coerceAtLeast(0)

                // Repeats are skipped, so without restart a finished timer emits 0 once.
                if (timeLeft != lastEmitted) {

                    emit(timeLeft)
                    lastEmitted = timeLeft

                    // Restart once the countdown reached zero
                    if (restartOnFinish && lastEmitted == 0L) {
                        // With duration 0 this restart yields 0 again, which the check above
                        // suppresses.
                        start(duration) // reinicia de inmediato
                    }
                }
            }

            delay(getInterval())

            // Applied after the sleep, so a pause lands at most one interval late.
            if (pauseScheduled) {
                pausedInternal = true
                pauseScheduled = false
            }
        }
    }

    override suspend fun collect(collector: FlowCollector<Long>) {
        ticks.collect(collector)
    }
}
