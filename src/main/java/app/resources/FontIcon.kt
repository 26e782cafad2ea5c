/*
 * Provides helpers for icon drawables. createIcon wraps FontIconDrawable.Builder, running an
 * optional configuration lambda on the builder before build. applyTint chooses the color-filter
 * API by SDK level, and dpToPx converts density-independent units to pixels.
 */
package app.resources

import android.content.Context
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import tv.norvator.norvator_components.TintMode

fun createIcon(
    context: Context, fontCode: String,
    configure: (FontIconDrawable.Builder.() -> Unit)? = null
): FontIconDrawable {
    return FontIconDrawable.Builder(
        context,
        fontCode = fontCode
    ).apply {
        // The lambda can set fields such as sizeDp or color. Passing null keeps the builder
        // defaults.
        configure?.invoke(this)
    }.build()
}

/**
 * Tints the drawable through a color filter with the given mode, using a
 * [BlendModeColorFilter] from API 29 on.
 */
fun Drawable.applyTint(color: Int, mode: TintMode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        setColorFilter(BlendModeColorFilter(color, mode.blendMode))
    } else {
        setColorFilter(color, mode.porterDuffMode)
    }
}

/**
 * toInt truncates the result. For example, 24dp at density 1.33 gives 31.92, which becomes 31.
 */
fun Number.dpToPx(context: Context) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()
