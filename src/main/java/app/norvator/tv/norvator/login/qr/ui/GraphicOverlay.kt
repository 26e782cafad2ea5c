/*
 * Keeps a set of graphics that are drawn over this view. add, remove and clear change the set
 * under a lock on it and then schedule a redraw. onDraw draws each graphic under the same lock, so
 * the set is not changed while a draw is in progress.
 */
package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Draws the graphics of the detected codes over the camera preview.
 */
class GraphicOverlay<T : GraphicOverlay.Graphic>(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** One item drawn on the overlay. */
    abstract class Graphic(protected val overlay: GraphicOverlay<*>) {
        abstract fun draw(canvas: Canvas)

        fun postInvalidate() = overlay.postInvalidate()
    }

    /**
     * Being a set, adding the same graphic twice keeps only one copy of it.
     */
    private val graphics = mutableSetOf<T>()

    fun add(graphic: T) {
        synchronized(graphics) { graphics.add(graphic) }
        // postInvalidate only queues the redraw, so callers may run off the main thread.
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(graphics) { graphics.remove(graphic) }
        postInvalidate()
    }

    fun clear() {
        synchronized(graphics) { graphics.clear() }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(graphics) { graphics.forEach { it.draw(canvas) } }
    }
}
