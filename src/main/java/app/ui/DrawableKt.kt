package app.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * convenience extension method for [DrawableCompat.setTintList]
 */
fun Drawable.setDrawableTint(list: ColorStateList?) {
    // Passing null removes any tint from the drawable.
    DrawableCompat.setTintList(this, list)
}
/**
 * Shortcut to update [TextView] compound drawables, it preserves existing drawables
 */
fun TextView.updateDrawablesWithIntrinsicBounds(
        left: Drawable? = compoundDrawables.getOrNull(0),
        top: Drawable? = compoundDrawables.getOrNull(1),
        right: Drawable? = compoundDrawables.getOrNull(2),
        bottom: Drawable? = compoundDrawables.getOrNull(3)
) {
    // The defaults are read from the current drawables at call time, so any side left out keeps
    // its drawable, sized to intrinsic bounds.
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}
