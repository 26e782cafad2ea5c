/*
 * Draws a divider beneath each visible RecyclerView child, spanning from the left padding plus an
 * optional margin to the right padding edge. Setters control three things: a holder class filter,
 * whether the last item gets a divider, and a mode that skips position 0 and treats the
 * next-to-last position as last.
 */
package app.ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nl.wellaria.hdaustria.R

class SeparatorItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    /**
     * Throws IllegalStateException when the divider drawable cannot be loaded.
     */
    constructor(context: Context) :
            this(ContextCompat.getDrawable(context, R.drawable.divider_horizontal) ?: throw IllegalStateException())

    private var leftMargin = 0

    private var drawLastItemDivider = false

    private var withoutOneBeforeLastAndAfterFirst = false

    /**
     * An empty list means every holder type gets dividers; otherwise the exact holder class must
     * be listed. The getter returns this live list, so callers fill it in place.
     */
    private var appliedViewHolders = ArrayList<Class<*>>()

    fun getAppliedViewHolders(): ArrayList<Class<*>> {
        return appliedViewHolders
    }

    fun setDrawLastItemDivider(drawLastItemDivider: Boolean) {
        this.drawLastItemDivider = drawLastItemDivider
    }

    fun setLeftMargin(leftMargin: Int) {
        this.leftMargin = leftMargin
    }

    fun setWithoutOneBeforeLastAndAfterFirst(withoutOneBeforeLastAndAfterFirst: Boolean) {
        this.withoutOneBeforeLastAndAfterFirst = withoutOneBeforeLastAndAfterFirst
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftMargin
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider top follows the child's bottom margin and current translation, so it
            // moves with animating items.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            val bottom = top + divider.intrinsicHeight
            val viewHolder = parent.getChildViewHolder(child)
            // with the flag set, the item before the last one counts as last
            val isLastItem = viewHolder.bindingAdapterPosition == (viewHolder.bindingAdapter?.itemCount
                ?: 0) - (if (withoutOneBeforeLastAndAfterFirst) 2 else 1)
            val isFirstItem = viewHolder.bindingAdapterPosition == 0 && withoutOneBeforeLastAndAfterFirst
            if (appliedViewHolders.isEmpty() || appliedViewHolders.contains(viewHolder::class.java)) {
                // break ends the whole loop, so no later child gets a divider either. Example:
                // with 5 items and the skip flag set, position 3 counts as last. With no adapter
                // and the flag off, the target is 0 - 1 = -1, which equals NO_POSITION.
                if (isLastItem && !drawLastItemDivider) {
                    break
                }
                if (!isFirstItem) {
                    divider.setBounds(left, top, right, bottom)
                    divider.draw(canvas)
                }
            }
        }
    }

}
