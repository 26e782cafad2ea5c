package app.asset

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.getNow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.math.max

/**
 * Returns coldflow, emitting after [Expirable.expireAt] has passed.
 * If time is already in past, signals emits immediately.
 */
internal fun <T> Expirable<T>.toExpiryFlow(): Flow<Unit> = flow {
    // Clamped at zero so a past expiry emits at once; each collection recomputes the wait.
    val backToMainDelay = max(0L, expireAt - getNow())
    delay(backToMainDelay)
    emit(Unit)
}
