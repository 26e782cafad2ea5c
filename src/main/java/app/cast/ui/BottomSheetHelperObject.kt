package app.cast.ui

import android.view.View
import app.norvator.tv.norvator.cast.NoStateBottomSheetBehavior

/**
 * The bottom sheet helpers in the call form BottomSheetHelper.setStateAndNotify(behavior, ...).
 */
object BottomSheetHelper {
    fun setStateAndNotify(behavior: NoStateBottomSheetBehavior<*>, bottomSheet: View, state: Int) =
        behavior.setStateAndNotify(bottomSheet, state)
}
