package app.norvator.tv.norvator.model.common

import app.norvator.tv.norvator.model.tvapi.getNow
import java.util.concurrent.TimeUnit

/** This value as an Expirable that expires [seconds] from now; [onExpire] runs if it is expired by force. */
fun <T> T.expireIn(seconds: Number, onExpire: () -> Unit = {}): Expirable<T> =
    Expirable(this, getNow() + TimeUnit.SECONDS.toMillis(seconds.toLong()), onExpire)

/** This value as an Expirable that expires at [timeMillis]. */
fun <T> T.expireAt(timeMillis: Long): Expirable<T> = Expirable(this, timeMillis)
