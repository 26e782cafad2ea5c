package app.di.network

import com.tinder.scarlet.retry.BackoffStrategy
import kotlin.random.Random

// Waits a random time between MIN_TIME and MAX_TIME before each reconnect attempt.
object RandomBackoffPolicy : BackoffStrategy {

    /**
     * attempt is ignored; every delay is from 10000 ms up to, but not including, 120000 ms.
     */
    override fun backoffDurationMillisAt(attempt: Int): Long {
        return Random.Default.nextLong(MIN_TIME, MAX_TIME)
    }

    private const val MIN_TIME: Long = 10000L
    private const val MAX_TIME: Long = 120000L
}
