package app.norvator.tv.norvator.model.common

import app.norvator.tv.norvator.model.tvapi.getNow

/**
 * A cached value that stops being served at [expireAt] (millis) or once [expireNow] was called.
 * [expiredValue] still holds it after that, e.g. to refresh a token with the old one.
 */
open class Expirable<T>(
    value: T? = null,
    val expireAt: Long = 0L,
    private val onExpire: () -> Unit = {},
) {
    private var stored: T? = value
    private var expiredEarly = false

    val isExpired: Boolean get() = expiredEarly || getNow() >= expireAt
    val hasExpired: Boolean get() = isExpired

    /** The value while it is valid, null after it expired. */
    @get:JvmName("currentValue")
    val value: T? get() = if (isExpired) null else stored

    /** Function form of [value]. */
    fun getValue(): T? = value

    /** The value, expired or not. */
    val expiredValue: T? get() = stored

    /** Expires the value now; [notify] runs the expiry callback. */
    fun expireNow(notify: Boolean = false) {
        expiredEarly = true
        if (notify) onExpire()
    }

    /** A copy holding [change] of the value, expiring at the same time; this when there is no value. */
    fun mutate(change: (T) -> T): Expirable<T> {
        val current = stored ?: return this
        return Expirable(change(current), expireAt, onExpire).also { it.expiredEarly = expiredEarly }
    }
}

/** [value] as an Expirable that expires [seconds] from now. */
fun <T> expireIn(value: T, seconds: Number): Expirable<T> = value.expireIn(seconds)
