/*
 * Supplies the lifecycle callbacks bound to a latch; subclasses may override this to return other
 * callbacks.
 */
package app.launch2

import android.app.Application
import java.util.concurrent.CountDownLatch

open class LaunchCallbacksFactory {
    open fun createCallbacks(latch: CountDownLatch): Application.ActivityLifecycleCallbacks {
        return LaunchActivityCallbacks(latch)
    }
}
