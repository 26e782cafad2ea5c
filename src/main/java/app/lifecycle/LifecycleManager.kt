package app.lifecycle

import android.app.Activity
import android.app.Dialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Ties dialogs to the lifecycle of the activity that shows them. */
object LifecycleManager {

    /** Dismisses [dialog] when [activity] is destroyed, so the dialog never outlives its window. */
    fun forDialog(activity: Activity, dialog: Dialog) {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dialog.dismiss()
            }
        })
    }
}
