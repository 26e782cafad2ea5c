package app.asset

import kotlinx.coroutines.CoroutineScope

/**
 * Factory for [ExpiringValue]
 */
fun <T> createExpiringValue(value: T, seconds: Int, scope: CoroutineScope, onExpireCallback: () -> Unit) =
    ExpiringValue(value, seconds, onExpireCallback, scope)
