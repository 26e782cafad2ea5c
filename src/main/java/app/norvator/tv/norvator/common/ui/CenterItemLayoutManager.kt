package app.norvator.tv.norvator.common.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout manager whose smooth scrolls bring the target item to [centerOffset] pixels
 * from the start of the list (its middle, once the callers set it to half the list's size).
 */
class CenterItemLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {

    var centerOffset: Int = 0

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                boxStart + centerOffset - viewStart
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
