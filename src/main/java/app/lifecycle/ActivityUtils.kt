/*
 * Reports whether a Context is unusable: an Activity counts as dead once it is finishing or
 * destroyed, and any other Context only when it is null.
 */
package app.lifecycle

import android.app.Activity
import android.content.Context

object ActivityUtils {
    @JvmStatic
    fun isContextDead(context: Context?): Boolean {
        if (context is Activity)
            return isActivityDead(context)

        return context == null
    }

    @JvmStatic
    fun isActivityDead(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }
}
