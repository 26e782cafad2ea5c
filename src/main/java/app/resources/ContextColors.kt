/*
 * Resolves a color from the context's theme by attribute, returning the given default when the
 * theme leaves it unset.
 */
package app.resources

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int, @ColorInt default: Int = Color.TRANSPARENT): Int =
    obtainColorAttributes(this, attr).let {
        try {
            it.getColor(0, default)
        } finally {
            // Recycling in finally releases the TypedArray even if reading the color throws.
            it.recycle()
        }
    }

private fun obtainColorAttributes(context: Context, @AttrRes attr: Int): TypedArray = context.obtainStyledAttributes(null, intArrayOf(attr))
