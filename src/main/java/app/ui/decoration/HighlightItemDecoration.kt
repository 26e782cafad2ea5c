/*
 * Paints a background rectangle behind rows of a DetailsAdapter list before the rows themselves
 * draw. It covers items flagged hasHighlight and any load-more row that is not the last row. Each
 * child view is matched to its adapter item through its bound position. With any other adapter
 * nothing is drawn.
 */
package app.ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import items.DiffItem
import nl.wellaria.hdaustria.R

class HighlightItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val highlightPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.secondaryBackground)
    }

    private fun drawHighlight(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int, paint: Paint) {
        canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? DetailsAdapter ?: return

        parent.children.forEach { view ->
            val viewHolder = parent.getChildViewHolder(view)
            val position = viewHolder.bindingAdapterPosition
            // Skip children that are not bound to an adapter position
            if (position == RecyclerView.NO_POSITION) {
                return@forEach
            }
            val isLoadMore = viewHolder is DetailsAdapter.LoadMoreViewHolder
            // A load-more row counts only when it is not the final position. With 6 items,
            // position 4 qualifies and position 5 does not.
            val hasMoreItems = isLoadMore && position < adapter.itemCount - 1
            // The flag comes from the adapter item at the same position as this child.
            val hasHighlight = (adapter.items[position] as DiffItem).hasHighlight
            if (hasHighlight || hasMoreItems) {
                val left = view.left
                val right = view.right
                val oHeight = view.height

                // When only the more-items case applies, the upper half is trimmed. For a 100 px
                // row at top 200, the fill starts at 250.
                val top = view.top + if (!hasHighlight && hasMoreItems) oHeight / 2 else 0
                // A highlighted load-more row keeps only its upper half. For top 200 and height
                // 100, the fill ends at 250. A highlighted ordinary row is filled completely.
                val bottom = view.bottom - if (hasHighlight && isLoadMore) oHeight / 2 else 0
                drawHighlight(c, left, top, right, bottom, highlightPaint)
            }
        }
    }
}
