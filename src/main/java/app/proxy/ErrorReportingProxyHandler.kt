/*
 * Calls the wrapped object reflectively. Any Exception is reported to ErrorReporter instead of
 * being thrown, and the call then returns the default result: null for object types or a zero
 * value for primitives.
 */
package app.proxy

import app.events.ErrorEvent
import app.image2.rootCause
import app.reporting.ErrorReporter
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ErrorReportingProxyHandler<T>(private val apiObject: T) :
    InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        var result: Any? = null
        if (method.returnType.isPrimitive) {
            result = when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Character.TYPE -> '\u0000'
                java.lang.Long.TYPE -> 0L
                java.lang.Double.TYPE -> 0.0
                java.lang.Float.TYPE -> 0f
                java.lang.Short.TYPE -> 0.toShort()
                java.lang.Byte.TYPE -> 0.toByte()
                else -> 0
            }
        }
        try {
            if (null != args) result = method.invoke(apiObject, *args)
            else result = method.invoke(apiObject)
        } catch (t: Exception) {
            // An InvocationTargetException wraps the target's own exception, so its rootCause() is
            // reported; other failures, such as IllegalAccessException, are reported as they are.
            if (t is InvocationTargetException && t.cause != null) {
                ErrorReporter.report(ErrorEvent(t.rootCause()))
            } else ErrorReporter.report(ErrorEvent(t))
        }
        return result
    }
}
