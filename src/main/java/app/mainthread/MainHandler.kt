/*
 * Creates handlers on a looper, preferring asynchronous ones whose messages are not held back by
 * synchronization barriers. It also keeps a main-looper dispatcher built from such a handler. The
 * handler path is picked by platform level: a factory method through reflection from API 28 and a
 * hidden constructor below that. A plain handler is used when async is off or the level is below
 * 16.
 */
package app.mainthread

import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

object MainHandler {
    private const val MAX_DELAY = Long.MAX_VALUE / 2

    /**
     * Any failure while building the handler or the dispatcher leaves this null instead of failing
     * object initialization.
     */
    private val mainDispatcher: MainDispatcher? =
        try {
            MainHandlerDispatcher(createHandler(Looper.getMainLooper(), true))
        } catch (e: Throwable) {
            null
        }

    @VisibleForTesting
    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Reflection errors from the API 28 lookup and from newInstance reach the caller, as the
     * Throws list declares.
     */
    fun createHandler(looper: Looper, async: Boolean): Handler {
        when {
            !async -> return Handler(looper)
            SDK_INT < 16 -> return Handler(looper)
            SDK_INT >= 28 -> {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return method.invoke(null, looper) as Handler
            }
            else -> {
                val constructor: Constructor<Handler>
                try {
                    constructor = Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                    )
                } catch (ignored: NoSuchMethodException) {
                    // Without the hidden async constructor a plain handler is used
                    return Handler(looper)
                }
                // The null callback and the true flag request an asynchronous handler.
                return constructor.newInstance(looper, null, true)
            }
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
