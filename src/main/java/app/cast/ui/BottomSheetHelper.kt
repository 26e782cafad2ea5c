/*
 * Sets a bottom sheet behavior's state and then calls each registered state callback directly,
 * reading the behavior's callback list through reflection.
 */
package app.cast.ui

import android.view.View
import app.norvator.tv.norvator.cast.NoStateBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior

fun NoStateBottomSheetBehavior<*>.setStateAndNotify(bottomSheet: View, state: Int) {
    this.state = state
    // BottomSheetBehavior keeps its callbacks in a private field, so they are notified directly
    val field = BottomSheetBehavior::class.java.getDeclaredField("callbacks")
    field.isAccessible = true
    val listeners = field.get(this)
    // When the field holds anything other than an ArrayList, the state is still set but no
    // callback is called.
    if (listeners is ArrayList<*>) {
        for (listener in listeners) {
            (listener as BottomSheetBehavior.BottomSheetCallback).onStateChanged(
                bottomSheet,
                state
            )
        }
    }
}
