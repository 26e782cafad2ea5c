package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration that applies configurable horizontal, vertical, and inter-item spacing.
 *
 * Works with linear (horizontal and vertical) and grid [RecyclerView.LayoutManager] implementations,
 * adjusting item offsets per the layout orientation and grid span position. On vertical lists,
 * only the first item receives the top offset. On horizontal lists, every non-last item gets
 * [insideHorizontalPadding] as its right offset. For grids, outer edges get
 * [horizontalPadding] and inner edges get [insideHorizontalPadding]/2.
 *
 * @param horizontalPadding Outer horizontal offset in pixels (default: 0)
 * @param bottomPadding Bottom spacing per item in pixels (default: [horizontalPadding])
 * @param topPadding Top spacing in pixels (default: 0)
 * @param insideHorizontalPadding Inter-item horizontal spacing in pixels (default: [horizontalPadding])
 */
class SpacingItemDecoration(
    private val horizontalPadding: Int = 0,
    private val bottomPadding: Int = horizontalPadding,
    private val topPadding: Int = 0,
    private val insideHorizontalPadding: Int = horizontalPadding
) : RecyclerView.ItemDecoration() {

    /**
     * Integer division drops the odd pixel: an inside padding of 5 gives 2 per inner edge, so two
     * neighbours share 4.
     */
    private val halfInsideHorizontalPadding: Int = insideHorizontalPadding / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.getChildViewHolder(view)
        // NO_POSITION is never 0, so a view without an adapter position never gets the first-item
        // offsets.
        val position = viewHolder?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION
        var isFirst = true
        var isLast = false
        parent.getChildViewHolder(view)?.also {
            isFirst = position == 0
            parent.adapter?.also {
                isLast = position == it.itemCount - 1
            }
        }
        val layoutManager = parent.layoutManager
        when {
            // GridLayoutManager extends LinearLayoutManager, so a horizontal grid matches this
            // branch first and gets linear offsets, not grid offsets.
            isHorizontalLinearLayout(layoutManager) -> applyHorizontalOffsets(outRect, isFirst, isLast)
            isGridLayout(layoutManager) -> {
                val itemCount = getGridSpanCount(layoutManager)
                // Span index, not adapter position, decides the edges: with 3 spans, index 0 gets
                // horizontalPadding on the left and index 2 on the right.
                val index = getGridSpanIndex(view.layoutParams)
                applyGridOffsets(outRect, itemCount, index)
            }
            else -> applyVerticalOffsets(outRect, isFirst)
        }
    }

    private fun applyGridOffsets(
        outRect: Rect,
        itemCount: Int,
        index: Int
    ) {
        outRect.apply {
            top = topPadding
            left = if (index > 0) halfInsideHorizontalPadding else horizontalPadding
            right = if (index < itemCount - 1) halfInsideHorizontalPadding else horizontalPadding
            bottom = bottomPadding
        }
    }

    private fun applyHorizontalOffsets(
        outRect: Rect,
        isFirst: Boolean,
        isLast: Boolean
    ) {
        outRect.apply {
            // Odd outer padding is rounded down to even, so 9 becomes 8 on the outer edges;
            // insideHorizontalPadding is used unchanged.
            val horizontalPadding = if ((horizontalPadding and 1) == 1) {
                horizontalPadding - 1
            } else {
                horizontalPadding
            }
            left = if (isFirst) horizontalPadding else 0
            right = if (isLast) horizontalPadding else insideHorizontalPadding
            bottom = bottomPadding
        }
    }

    private fun applyVerticalOffsets(
        outRect: Rect,
        isFirst: Boolean
    ) {
        outRect.apply {
            // Only the first item gets top spacing; the gaps between rows come from bottomPadding
            // alone.
            top = if (isFirst) topPadding else 0
            left = horizontalPadding
            right = horizontalPadding
            bottom = bottomPadding
        }
    }

    /**
     * Spacing across a row: 16 outer and 8 inside with 3 items gives 16*2 + 8*2 = 48.
     */
    fun calculateTotalSpacing(itemCount: Int): Int =
        horizontalPadding * 2 + if (itemCount > 1) insideHorizontalPadding * (itemCount - 1) else 0
}
