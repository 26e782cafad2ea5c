package app.prinerio

import android.app.Activity
import android.view.View

/**
 * Builds a view for an activity and mirrors its lifecycle callbacks.
 */
interface ViewDelegate {
  fun createView(activity: Activity): View?

  fun onStart()

  fun onResume()

  fun onPause()

  fun onStop()

  fun onDestroy()

}
