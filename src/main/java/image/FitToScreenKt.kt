package image

import android.view.ViewGroup
import android.widget.ImageView

/**
 * Sizes the view to an image of widthPx by heightPx: at its own size when it fits the screen's
 * width, else scaled down to that width, never up.
 */
fun ImageView.setFitToScreenUnscaled(widthPx: Int, heightPx: Int) {
    if (widthPx <= 0 || heightPx <= 0) return
    val screenWidth = resources.displayMetrics.widthPixels
    val scale = minOf(1f, screenWidth.toFloat() / widthPx)
    scaleType = ImageView.ScaleType.FIT_CENTER
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(0, 0)).apply {
        width = (widthPx * scale).toInt()
        height = (heightPx * scale).toInt()
    }
}
