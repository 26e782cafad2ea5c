/*
 * Picks, once per process, a strategy for calling an interface default method on a proxy. The base
 * class throws UnsupportedOperationException and reports every method as non-default, and
 * LegacyDefaultMethodInvoker keeps that behaviour. Java9DefaultMethodInvoker reports
 * Method.isDefault and invokes through a reflectively built MethodHandles.Lookup. The private
 * constructor allows only the nested subclasses, and getPlatform returns the instance
 * detectPlatform chose when the companion loaded.
 */
package app.reflect.proxy

import java.lang.invoke.MethodHandles
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

abstract class DefaultMethodInvoker private constructor() {
    @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
    open fun invokeDefault(method: Method, declaringClass: Class<*>, proxy: Any, vararg args: Array<Any>): Any {
        throw UnsupportedOperationException()
    }

    open fun isDefaultMethod(method: Method): Boolean {
        return false
    }

    class Java9DefaultMethodInvoker : DefaultMethodInvoker() {
        @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
        override fun invokeDefault(method: Method, declaringClass: Class<*>, proxy: Any, vararg args: Array<Any>): Any {
            // Opens the private Lookup(Class, int) constructor by reflection, which throws if the
            // runtime lacks it or denies access. The vararg arrays are flattened into one argument
            // list, so ([a, b], [c]) becomes a, b, c.
            val constructor = MethodHandles.Lookup::class.java.getDeclaredConstructor(Class::class.java, Int::class.javaPrimitiveType)
            constructor.isAccessible = true
            // A lookup with all access modes may call the interface's default implementation directly
            return constructor.newInstance(declaringClass, -1).unreflectSpecial(method, declaringClass).bindTo(proxy).invokeWithArguments(args.flatten())
        }

        override fun isDefaultMethod(method: Method): Boolean {
            return method.isDefault
        }
    }

    class LegacyDefaultMethodInvoker : DefaultMethodInvoker()

    companion object Factory {
        private val PLATFORM = detectPlatform()

        /**
         * Returns the reflective invoker whenever java.util.Optional can be loaded. A
         * ClassNotFoundException falls back to the legacy invoker.
         */
        private fun detectPlatform(): DefaultMethodInvoker {
            try {
                Class.forName("java.util.Optional")
                return Java9DefaultMethodInvoker()
            } catch (ignored: ClassNotFoundException) {
            }
            return LegacyDefaultMethodInvoker()
        }

        @JvmStatic
        fun getPlatform(): DefaultMethodInvoker {
            return PLATFORM
        }
    }
}
