/*
 * Runs each method call made through a dynamic proxy on the thread of the handler holder's looper,
 * and counts it in SdkIdlingResources for the length of the call. A call that is already on that
 * thread runs directly. Any other call is posted to that thread, and unless the method returns
 * void, the caller blocks on a latch for up to timeout seconds.
 */
package app.proxy

import app.di.factory.PlayerComponentImpl
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * All calls on the proxy are executed on the handler holder's thread,
 * and are blocking until done or until the timeout (in seconds) passes.
 * Exception is made for void methods, which may run asynchronously as
 * they don't return any values.
 */
class ApiProxyHandler<T>(
    private val apiObject: T,
    private val handlerHolder: PlayerComponentImpl,
    private val timeout: Long
) :
    InvocationHandler {

    private fun Method.invokeTarget(args: Array<out Any?>?) = try {
        if (null != args) invoke(apiObject, *args)
        else invoke(apiObject)
    } catch (t: Throwable) {
        throw t
    }

    private fun isOnHandlerThread() =
        (Thread.currentThread() == handlerHolder.getHandlerWrapper().getHandler().looper.thread)

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        var result: Any? = null
        SdkIdlingResources.acquire()
        // Primitive return types start from a zero value, so a call that times out before the
        // posted work sets result returns, for example, 0L or false rather than null, which the
        // proxy could not unbox.
        val isVoidResult = method.returnType == Void.TYPE
        if (method.returnType.isPrimitive) {
            result = when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Character.TYPE -> '\u0000'
                java.lang.Long.TYPE -> 0L
                java.lang.Double.TYPE -> 0.0
                java.lang.Float.TYPE -> 0f
                java.lang.Byte.TYPE -> 0.toByte()
                java.lang.Short.TYPE -> 0.toShort()
                else -> 0
            }
        }
        try {
        if (isOnHandlerThread()) {
            result = method.invokeTarget(args)
        } else {
            val latch = CountDownLatch(1)
            // The posted block writes result on the handler thread, and the caller reads it after
            // await. The finally block counts the latch down even when the target throws, so the
            // caller does not wait out the full timeout.
            handlerHolder.post {
                try {
                    result = method.invokeTarget(args)
                } finally {
                    if (!isVoidResult) {
                        latch.countDown()
                    }
                }
            }
            if (!isVoidResult) {
                latch.await(timeout, TimeUnit.SECONDS)
            }
        }
        } finally {
            SdkIdlingResources.release()
        }
        return result
    }
}
