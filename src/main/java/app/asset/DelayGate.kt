package app.asset

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Lets callers wait at most a given time for [deferred] to be completed.
 * Without a pending deferred, [awaitDelay] returns at once; [createDeferred] sets a new one
 * and [completeDeferred] releases the waiting callers.
 */
class DelayGate internal constructor() {
    internal var deferred: CompletableDeferred<Unit>? = null
    suspend fun awaitDelay(timeInMillis: Long) =
        withTimeoutOrNull(timeInMillis) {
            // With no deferred this returns null at once; a timeout also yields null, and
            // completion yields Unit.
            deferred?.await()
        }

    fun hasDeferred() = deferred != null

    fun createDeferred() {
        deferred = CompletableDeferred()
    }

    fun completeDeferred() {
        // Complete before clearing so current waiters are released; a later createDeferred starts
        // a fresh gate.
        deferred?.complete(Unit)
        deferred = null
    }
}
