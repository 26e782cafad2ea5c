/*
 * Callbacks that PlaybackCountdown sends for progress, countdown ticks, cancellation, finish and
 * onNextApiCall.
 */
package app.player

interface TimerListener {
    fun onTick(seconds: Int)
    fun onThirtySecondsLeft()
    fun onCountdownStarted()
    fun onCountdownCancelled()
    fun onProgress(progress: Long)
    fun onFinish()
    fun onNextApiCall()
}
