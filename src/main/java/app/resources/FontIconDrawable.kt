/*
 * Draws a single font glyph as a filled path. The glyph is scaled to the drawable's height, shrunk
 * if it is wider than the bounds, and centered. The path is rebuilt on every draw. The Builder
 * turns hex code points into glyph strings, sets a square size and bounds, and loads a typeface
 * that the companion caches. State changes can swap in the checked glyph and take the paint color
 * from an optional color state list.
 */
package app.resources

import nl.wellaria.hdaustria.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

class FontIconDrawable private constructor() : Drawable() {
    /**
     * The path and glyphBounds are reused across draws, and each draw refills them.
     */
    private val path = Path()
    private val glyphBounds = RectF()
    /**
     * With CENTER alignment, the glyph is placed around x = 0, so glyphBounds.left is usually
     * negative. centerPath compensates for this.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }
    var size = 0
    private var color = Color.WHITE
    private var colorStateList: ColorStateList? = null
    private var fontCode = ""
    private var checkedFontCode: String? = null
    private var checked = false

    private fun centerPath() {
        // This shifts the glyph's center onto the bounds' center. For example, with bounds 0..48,
        // glyph left -20 and width 40, x = 24 - 20 + 20 = 24, so the glyph moves to 4..44.
        val x = bounds.centerX() - glyphBounds.width() / 2 - glyphBounds.left
        val y = (bounds.centerY() - glyphBounds.height() / 2 - glyphBounds.top)
        path.offset(x, y)
    }

    private fun shrinkTextToFit() {
        if (glyphBounds.width() <= bounds.width()) {
            return
        }
        // The text size is scaled by the width ratio. For example, a glyph 60 wide and 40 high in
        // bounds 48 wide gives 40 * 48 / 60 = 32.
        paint.textSize =
            glyphBounds.height() * bounds.width() / glyphBounds.width()
        paint.getTextPath(
            currentFontCode(),
            0,
            1,
            0f,
            glyphBounds.height(),
            path
        )
        // The bounds are recomputed so that centerPath uses the shrunken glyph.
        path.computeBounds(glyphBounds, true)
    }

    private fun createGlyphPath(): Path {
        // Order matters here. Shrinking reads the bounds measured by sizeTextToHeight, and
        // centering must offset the final path.
        path.reset()
        sizeTextToHeight()
        shrinkTextToFit()
        path.close()
        centerPath()
        return path
    }

    private fun sizeTextToHeight() {
        // The text size equals the bounds height, with the baseline at the bottom edge.
        paint.textSize = bounds.height().toFloat()
        paint.getTextPath(
            currentFontCode(),
            0,
            1,
            0f,
            bounds.height().toFloat(),
            path
        )
        path.computeBounds(glyphBounds, true)
    }

    /**
     * The checked glyph is used only when the state is checked and a checked code exists.
     * Otherwise the plain code is used.
     */
    private fun currentFontCode() = fontCode.takeIf { !checked || checkedFontCode == null } ?: checkedFontCode!!

    override fun draw(canvas: Canvas) {
        val glyphPath = createGlyphPath()
        canvas.drawPath(glyphPath, paint)
    }

    override fun getIntrinsicHeight(): Int = size

    override fun getIntrinsicWidth(): Int = size

    override fun onStateChange(state: IntArray): Boolean {
        val wasChecked = checked
        // The state counts as checked only if the state array contains state_checked.
        checked = state.any { it == android.R.attr.state_checked }
        // The color comes from the state list, falling back to the builder color. This is true
        // only when the paint color actually changes.
        val isStateFul = colorStateList?.let { colorStateList ->
            val newColor = colorStateList.getColorForState(state, color)
            if (paint.color != newColor) {
                paint.color = newColor
                true
            } else {
                false
            }
        } ?: false
        // Returning true when the color or the checked glyph changed tells the caller to redraw.
        return isStateFul || wasChecked != checked || super.onStateChange(state)

    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int =
        PixelFormat.TRANSLUCENT

    /**
     * Always reporting stateful means state changes arrive even without a color state list.
     */
    override fun isStateful(): Boolean =
        true

    /**
     * Both codes are hex strings. sizeDp takes precedence over sizePx, and if neither is positive
     * the size is 24dp.
     */
    class Builder(private val context: Context, private val fontCode: String, var checkedFontCode: String? = null) {
        var sizeDp = -1
        var sizePx = -1
        var color = Color.WHITE
        var fontPath: String = "icomoon.ttf"
        var colorStateList: ColorStateList? = null


        fun build() = FontIconDrawable().apply {
            // Parses the hex string into a code point. For example, "e900" becomes 0xE900. A
            // non-hex code makes build throw NumberFormatException.
            this.fontCode =
                String(Character.toChars(Integer.parseInt(this@Builder.fontCode, 16)))
            this@Builder.checkedFontCode?.let {
                this.checkedFontCode =
                    String(Character.toChars(Integer.parseInt(it, 16)))
            }
            size = when {
                sizeDp > 0 -> sizeDp.dpToPx(context)
                sizePx > 0 -> sizePx
                else -> 24.dpToPx(context)
            }
            // The bounds start as a size-by-size square. A later setBounds replaces them.
            bounds.set(0, 0, size, size)
            this.color = this@Builder.color
            this.colorStateList = this@Builder.colorStateList
            paint.typeface = loadTypeface(context, fontPath)
            paint.color = color
        }
    }

    companion object {
        /**
         * One typeface is shared by every drawable. After the first successful load, the fontPath
         * of later builders is ignored.
         */
        private var typeface : Typeface? = null

        /** Creates a color state list for the selected and unselected states. */
        @JvmStatic
        fun createColorStateList(
            context: Context, unselectedColorRes: Int, selectedColorRes: Int? = null
        ): ColorStateList {
            val selectedColor = selectedColorRes?.let {
                ContextCompat.getColor(context, selectedColorRes)
            } ?: context.getThemeColor(R.attr.colorAccent)
            val state1 = intArrayOf(android.R.attr.state_selected)
            // A negative attribute means "not selected". The selected spec is listed first because
            // ColorStateList uses the first matching spec.
            val state2 = intArrayOf(-android.R.attr.state_selected)
            val states = arrayOf(state1, state2)
            val colors =
                intArrayOf(selectedColor, ContextCompat.getColor(context, unselectedColorRes))
            return ColorStateList(states, colors)
        }

        fun loadTypeface(context: Context, fontPath: String): Typeface? {
            if(typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.assets, fontPath)
                } catch (e: Exception) {
                    // A failed load is not cached, so a later call tries again.
                    return null
                }
            }
            return typeface
        }
    }
}
