package app.norvator.tv.norvator.tvguide

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A vertical list that can show one of its items in its middle. */
class CenterScrollLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var pendingCenter = -1

    /** Scrolls so that the item at [position] stands in the middle of the list. */
    fun scrollToCenter(position: Int) {
        if (position < 0) return
        pendingCenter = position
        requestLayout()
    }

    override fun onLayoutCompleted(state: androidx.recyclerview.widget.RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val position = pendingCenter.takeIf { it >= 0 } ?: return
        val itemHeight = getChildAt(0)?.height ?: return
        pendingCenter = -1
        scrollToPositionWithOffset(position, (height - itemHeight) / 2)
    }
}
