/*
 * Snaps a RecyclerView to one edge instead of the centre that LinearSnapHelper uses. The framework
 * first calls findSnapView to choose the visible child to settle on, then
 * calculateDistanceToFinalSnap to get the x and y scroll that moves that child into place. Both
 * steps branch on the stored gravity. The orientation helpers are created on first use and shared
 * by both steps, and the offset shifts each computed distance.
 */
package app.resources

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class GravitySnapHelper(gravity: Int, private val offset: Int) : LinearSnapHelper() {
    /**
     * The init block normalises this value: LEFT and RIGHT are stored as START and END, so later
     * code only tests the relative constants.
     */
    private var gravity: Int = 0

    /**
     * Built lazily by getHorizontalHelper and getVerticalHelper and reused on each later call.
     */
    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null

    init {
        this.gravity = gravity
        //Add support for RTL layouts
        if (gravity == Gravity.LEFT) this.gravity = Gravity.START
        else if (gravity == Gravity.RIGHT) this.gravity = Gravity.END
    }

    /**
     * Scroll along one axis that settles the child against the end edge; the sign follows
     * OrientationHelper pixel coordinates.
     */
    private fun distanceToEnd(targetView: View, helper: OrientationHelper): Int {
        //Get child end
        val childEnd = helper.getDecoratedEnd(targetView)
        //Get RecyclerView end
        val containerEnd = helper.end

        // A container end of 0 gives no scroll on this axis.
        if (containerEnd == 0) return 0

        // The condition reduces to childEnd < endAfterPadding / 2. With endAfterPadding 1000, end
        // 1020 and offset 20: childEnd 400 gives 400 - 1000 + 20 = -580, while childEnd 900 gives
        // 900 - 1020 + 10 = -110.
        return if (childEnd < containerEnd - (containerEnd - helper.endAfterPadding / 2)) {
            childEnd - helper.endAfterPadding + offset
        } else {
            childEnd - containerEnd + if (offset > 0) offset / 2 else 0
        }
    }

    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
        var childStart = helper.getDecoratedStart(targetView)

        // A child starting before half the start padding keeps its raw start. With padding 40 and
        // offset 10: childStart 100 gives 100 - 40 - 10 = 50, and childStart 10 gives 10 - 10 = 0.
        if (childStart >= helper.startAfterPadding / 2) {
            childStart -= helper.startAfterPadding
        }

        return childStart - offset
    }

    private fun findLastSnapView(
        layoutManager: RecyclerView.LayoutManager,
        helper: OrientationHelper
    ): View? {
        if (layoutManager is LinearLayoutManager) {
            val lastItemVisibility = layoutManager.findLastVisibleItemPosition()

            if (lastItemVisibility == RecyclerView.NO_POSITION) return null

            val lastView = layoutManager.findViewByPosition(lastItemVisibility)

            // The last visible view is kept while its midpoint (start plus half its size) lies
            // within totalSpace. Otherwise the view before it is used, or null (so no view is
            // chosen) when item 0 is already fully visible.
            return if (helper.getDecoratedStart(lastView) + helper.getDecoratedMeasurement(lastView) / 2 <= helper.totalSpace) {
                lastView
            } else {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) layoutManager.findViewByPosition(
                    lastItemVisibility - 1
                ) else null
            }
        }

        // For other layout managers, the parent picks the child closest to the centre and the
        // helper is ignored.
        return super.findSnapView(layoutManager)
    }

    private fun findFirstSnapView(
        layoutManager: RecyclerView.LayoutManager,
        helper: OrientationHelper
    ): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstItemVisibility = layoutManager.findFirstVisibleItemPosition()

            if (firstItemVisibility == RecyclerView.NO_POSITION) return null

            val firstView = layoutManager.findViewByPosition(firstItemVisibility)

            // Mirrors findLastSnapView: the first visible view is kept while its end is above zero
            // and at least half its size. Otherwise the next view is used, or null when the last
            // item is already fully visible.
            return if (helper.getDecoratedEnd(firstView) >= helper.getDecoratedMeasurement(firstView) / 2 && helper.getDecoratedEnd(
                    firstView
                ) > 0
            ) {
                firstView
            } else {
                if (layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 1) layoutManager.findViewByPosition(
                    firstItemVisibility + 1
                ) else null
            }
        }

        return super.findSnapView(layoutManager)
    }

    /**
     * Returns the cached helper once created, whatever layout manager is passed later.
     */
    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null) horizontalHelper =
            OrientationHelper.createHorizontalHelper(layoutManager)
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper == null) verticalHelper =
            OrientationHelper.createVerticalHelper(layoutManager)
        return verticalHelper!!
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        // out[0] holds the horizontal pixels and out[1] the vertical pixels; an axis that cannot
        // scroll stays 0.
        val out = IntArray(2)

        if (layoutManager.canScrollHorizontally()) {
            val horizontalHelper = getHorizontalHelper(layoutManager)
            // Every gravity other than START, including TOP and CENTER, measures the horizontal
            // distance to the end.
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, horizontalHelper)
            } else {
                out[0] = distanceToEnd(targetView, horizontalHelper)
            }
        } else {
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            val verticalHelper = getVerticalHelper(layoutManager)
            // Likewise, every gravity other than TOP, including START, measures the vertical
            // distance to the end.
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, verticalHelper)
            } else {
                out[1] = distanceToEnd(targetView, verticalHelper)
            }
        } else {
            out[1] = 0
        }


        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        if (layoutManager is LinearLayoutManager) {
            // CENTER and any other value fall back to LinearSnapHelper's centre snapping.
            when (gravity) {
                Gravity.TOP -> return findFirstSnapView(
                    layoutManager,
                    getVerticalHelper(layoutManager)
                )
                Gravity.BOTTOM -> return findLastSnapView(
                    layoutManager,
                    getVerticalHelper(layoutManager)
                )
                Gravity.START -> return findFirstSnapView(
                    layoutManager,
                    getHorizontalHelper(layoutManager)
                )
                Gravity.END -> return findLastSnapView(
                    layoutManager,
                    getHorizontalHelper(layoutManager)
                )
                else -> return super.findSnapView(layoutManager)
            }
        }

        return super.findSnapView(layoutManager)
    }

}
