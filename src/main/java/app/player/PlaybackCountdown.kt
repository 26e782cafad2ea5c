/*
 * Drives an end-of-programme countdown from a one-second ticker. startCountdown resets state and
 * launches an outer loop that reports progress and sends a one-off onNextApiCall. Once the media
 * remainder and the wall-clock endTime from update are both within the threshold, it starts an
 * inner per-second countdown that ends in onFinish. Leaving that window cancels the inner
 * countdown, and cancel holds it off until the window is left once. reset stops both loops and
 * re-arms the one-shot flags; startCountdown runs it first, so a repeated call replaces the
 * running loops.
 */
package app.player

import app.norvator.tv.norvator.model.tvapi.getNow
import app.util.periodicLongFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.math.min

class PlaybackCountdown(
    private val scope: CoroutineScope,
    private val getProgress: () -> Long,
    private val getDuration: () -> Long
) {

    private var timerSubscription: Job? = null
    private var countdownTimerSubscription: Job? = null
    private var listener: TimerListener?=null
    private var is30SecPassed = false
    private var countdownCancelled: Boolean = false
    var endTime: Long = -1
    private var nextApiCallStarted = false

    fun cancel() {
        cancelCountdown()
        countdownCancelled = true
    }

    fun startCountdown(
        almostThreshold: Long = DEF_ALMOST_THRESHOLD,
        listener: TimerListener,
        nextCallOverride: Long = -1,
    ) {
        reset()
        this.listener = listener
        timerSubscription = scope.launch {
            periodicLongFlow(1, TimeUnit.SECONDS)
                .collect { seconds ->
                    listener.onProgress(getProgress())
                    val secondsUntilEndOfShow =
                        TimeUnit.MILLISECONDS.toSeconds(getDuration() - getProgress()).toInt()
                    // An override other than -1 changes only the starting count, not when counting
                    // begins; with 40 s left and the default 15, counting starts at 15.
                    val countdownFrom = min(
                        secondsUntilEndOfShow.toLong(),
                        if (nextCallOverride == -1L) almostThreshold else nextCallOverride
                    )
                    maybeStartNextApiCall(secondsUntilEndOfShow, almostThreshold, listener)
                    // start countdown only if almost end of the show and almost endTime
                    if (secondsUntilEndOfShow <= almostThreshold &&
                        getNow() >= endTime - TimeUnit.SECONDS.toMillis(almostThreshold)
                    ) {
                        // The null check keeps later outer ticks from starting a second countdown
                        // while one is running.
                        if (!countdownCancelled && countdownTimerSubscription == null) {
                            listener.onTick(countdownFrom.toInt())
                            countdownTimerSubscription = scope.launch {
                                periodicLongFlow(1, TimeUnit.SECONDS)
                                    .collect {
                                        // Subtracts the inner flow's emitted value, so with
                                        // countdownFrom 15, onFinish fires when 15 is emitted.
                                        val countdown = countdownFrom.minus(it).toInt()
                                        if (countdown == 0) {
                                            listener.onFinish()
                                            // reset cancels this coroutine and the outer loop.
                                            // Because the countdown job is still set, the listener
                                            // also gets onCountdownCancelled after onFinish.
                                            reset()
                                        } else {
                                            listener.onTick(countdown)
                                        }
                                    }
                            }
                        }
                    } else {
                        cancelCountdown()
                        // Clearing the flag here lets a countdown stopped by cancel start again
                        // the next time the window is entered.
                        countdownCancelled = false
                    }
                    if (seconds >= 30 && !is30SecPassed) {
                        is30SecPassed = true
                        listener.onThirtySecondsLeft()
                    }
                }
        }
    }

    /**
     * Sets the wall-clock end (millis) of the programme being watched; the countdown waits for it.
     */
    fun update(endTime: Long) {
        this.endTime = endTime
    }

    private fun cancelCountdown() {
        countdownTimerSubscription?.also {
            it.cancel()
            listener?.onCountdownCancelled()
        }
        countdownTimerSubscription = null
    }

    private fun maybeStartNextApiCall(
        secondsUntilEndOfShow: Int,
        almostThreshold: Long,
        listener: TimerListener
    ) {
        // The request window opens 10 s before the countdown window, at 25 s left with the default
        // 15. nextApiCallStarted limits it to one call per reset.
        val tempThreshold = almostThreshold + DEF_REFRESH_BINGEWATCHING_THRESHOLD
        if (secondsUntilEndOfShow <= tempThreshold &&
            getNow() >= endTime - TimeUnit.SECONDS.toMillis(tempThreshold) &&
            !nextApiCallStarted
        ) {
            nextApiCallStarted = true
            listener.onNextApiCall()
        }
    }

    fun reset() {
        is30SecPassed = false
        timerSubscription?.cancel()
        timerSubscription = null
        nextApiCallStarted = false
        cancelCountdown()
    }

    companion object {
        private const val DEF_ALMOST_THRESHOLD = 15L
        private const val DEF_REFRESH_BINGEWATCHING_THRESHOLD = 10L
    }
}
