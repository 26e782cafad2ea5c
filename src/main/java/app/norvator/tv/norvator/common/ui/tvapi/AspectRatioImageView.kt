/*
 * An AppCompatImageView that sizes itself by an aspect ratio. AspectRatioDelegate is built from
 * this view and its XML attributes, and is consulted after each normal measure pass.
 */
package app.norvator.tv.norvator.common.ui.tvapi

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.decoration.AspectRatioDelegate
import app.decoration.RatioLayout

open class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), RatioLayout {

    final override val delegate: AspectRatioDelegate by lazy {
        AspectRatioDelegate(this, attrs)
    }

    /**
     * Touching delegate here creates the lazy instance and loads its attributes during
     * construction, before any measure pass.
     */
    init {
        delegate.loadAttributes()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The image view's own measurement runs first, and then the delegate's dimension replaces
        // the measured width and height.
        val dim = delegate.computeDimension()
        setMeasuredDimension(dim.width, dim.height)
    }
}
