/*
 * Runs a countdown on the constructing thread's message loop: start fixes an end time on the
 * elapsed-realtime clock and posts a message, and the handler recomputes the remaining time on
 * each message, calls onTick or onFinish, and reposts itself. Pausing makes the next message end
 * the chain; cancelling removes pending messages.
 */
package app.asset

import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class CountDownTimer2(private val millisInFuture: Int, val countdownInterval: Int) {
    private var cancel = false
    private var stopTimeInFuture: Long = 0
    private var counting = false

    private var pause = false
    private var pauseTime: Long = 0

    private val MSG = 1

    /**
     * @return pause time, remaining time until the countdown finishes
     */
    fun pauseTimer(): Long {
        pauseTime = stopTimeInFuture - SystemClock.elapsedRealtime()
        pause = true
        return pauseTime
    }

    fun isPaused(): Boolean = pause

    fun cancelTimer() {
        handler.removeMessages(MSG)
        cancel = true
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): CountDownTimer2 {
        // A zero or negative duration calls onFinish at once, without posting anything.
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        handler.sendMessage(handler.obtainMessage(MSG))
        pause = false
        // pause was just cleared, so this resets cancel to false.
        cancel = pause
        counting = true
        return this
    }

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized(this@CountDownTimer2) {
                // A paused timer drops the message without reposting.
                if (pause) return
                val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
                if (millisLeft <= 0) {
                    onFinish()
                } else if (millisLeft < countdownInterval) {
                    // With under one interval left there is no tick; it only waits out the rest,
                    // then finishes.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft)
                } else {
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)
                    // Subtracts the time onTick itself took: with interval 1000 and a 300 ms
                    // onTick the delay is 700; a 2500 ms onTick gives -1500, which the loop below
                    // raises to 500.
                    var delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime()
                    // NOTE: just in case the system was busy for longer than an interval
                    while (delay < 0) delay += countdownInterval
                    if (!cancel)
                        sendMessageDelayed(obtainMessage(MSG), delay)
                }
            }
        }
    }
}
