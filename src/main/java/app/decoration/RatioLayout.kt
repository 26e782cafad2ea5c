package app.decoration

import android.content.Context

/**
 * An interface for views that need to control their view ratio behaviour.
 */
interface RatioLayout {
    /** The applications context. */
    fun getContext(): Context

    /** Get the attached [AspectRatioDelegate] responsible to calculate layoutRects based on the defined ratio. */
    val delegate: AspectRatioDelegate

    /*
     * Reexpose the View's original methods.
     */
    fun requestLayout()
    /** @see View
     */
    fun getMeasuredWidth(): Int
    /** @see View
     */
    fun getMeasuredHeight(): Int

    /**
     * Set the ratio of this view layout.
     */
    fun setRatio(ratio: Float) = apply {
        // Returns this layout so calls can chain; the delegate requests a new layout only when the
        // ratio actually changes.
        delegate.setRatio(ratio)
    }
}
