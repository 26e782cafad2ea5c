/*
 * Counts a shared latch down when the package's launcher activity is created or resumed, letting a
 * thread waiting on that latch continue once the activity appears.
 */
package app.launch2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CountDownLatch

class LaunchActivityCallbacks(
    private val latch: CountDownLatch,
) : Application.ActivityLifecycleCallbacks {

    // Counts the latch down when the given activity is the package's launcher activity.
    private fun countDownIfLaunchActivity(activity: Activity) {
        // Resolves the launch intent to a component and checks whether its short class name ends
        // with the activity's local class name; a null at any step yields false.
        val isLauncher = activity.packageManager
            .getLaunchIntentForPackage(activity.packageName)?.let { intent ->
                intent.resolveActivity(activity.packageManager)?.let { component ->
                    component.shortClassName?.endsWith(activity.localClassName) ?: false
                } ?: false
            } ?: false
        if (isLauncher) {
            latch.countDown()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        countDownIfLaunchActivity(activity)
    }

    /**
     * A resume counts down again, so one launcher activity can release several counts; counting
     * down a latch already at zero does nothing.
     */
    override fun onActivityResumed(activity: Activity) {
        countDownIfLaunchActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
}
