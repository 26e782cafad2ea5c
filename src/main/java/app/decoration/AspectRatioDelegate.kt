package app.decoration

import android.util.AttributeSet
import nl.wellaria.hdaustria.R

/**
 * Delegate for processing the aspect ratio layout programmatically.
 * It also takes care of parsing the Xml attached attributes.
 */
class AspectRatioDelegate constructor(
        private val layout: RatioLayout,
        private val attrs: AttributeSet?
) {
    private var ratio = 0.0f
    private var lock: Int = 0

    fun loadAttributes() {
        val attNames =  layout.getContext().theme.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout, 0, 0)
        // Attribute index 0 holds the lock mode, index 1 the ratio
        setLock(attNames.getInt(0, 0))
        setRatio(attNames.getFloat(1, 0.0f))
        attNames.recycle()
    }

    fun computeDimension(): Dimension {
        val measuredWidth = layout.getMeasuredWidth()
        val measuredHeight = layout.getMeasuredHeight()
        // A zero or negative ratio keeps the measured size and also avoids dividing by zero.
        if (ratio <= 0) {
            return Dimension(measuredWidth, measuredHeight)
        }

        // Lock 1 derives the width from the height, lock 0 derives the height from the width
        val newWidth: Int = if (lock == 1) (measuredHeight * ratio).toInt() else measuredWidth
        // Lock 0 with width 300 and ratio 1.5 gives height 200; lock 1 with height 200 gives width
        // 300. Any other lock keeps both measured sizes.
        val newHeight: Int = if (lock == 0) (measuredWidth / ratio).toInt() else measuredHeight
        return Dimension(newWidth, newHeight)
    }

    fun setRatio(ratio: Float) {
        // Setting the same value again skips requestLayout and avoids a redundant layout pass.
        if (this.ratio != ratio) {
            this.ratio = ratio
            layout.requestLayout()
        }
    }

    fun setLock(lock: Int) {
        if (this.lock != lock) {
            this.lock = lock
            layout.requestLayout()
        }
    }
}
