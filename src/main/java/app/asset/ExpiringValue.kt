/*
 * Wraps a value in Expirable with an expiry time the given seconds from now.
 */
package app.asset

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.getNow
import app.util.delayedZeroFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Value of type [Value] that expires at given time
 */
class ExpiringValue<Value>(
    value: Value? = null,
    seconds: Int = 0,
    onExpireCallback: () -> Unit = {},
    scope: CoroutineScope? = null
) : Expirable<Value>(
    value,
    getNow() + TimeUnit.SECONDS.toMillis(seconds.toLong()),
    onExpireCallback
) {
    // Only with a scope does the value expire by itself: each emission of delayedZeroFlow for
    // those seconds calls expireNow(true). The coroutine stops if the scope is cancelled.
    init {
        scope?.launch {
            delayedZeroFlow(seconds.toLong(), TimeUnit.SECONDS).collect {
                expireNow(true)
            }
        }
    }
}
