package app.resources

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Places a showcase target: the view's bounds in the coordinates of the showcase's parent. */
object ShowcasePositioner {

    fun positionView(parent: ViewGroup, view: View, result: Rect) {
        val parentLocation = IntArray(2)
        val viewLocation = IntArray(2)
        parent.getLocationInWindow(parentLocation)
        view.getLocationInWindow(viewLocation)
        val left = viewLocation[0] - parentLocation[0]
        val top = viewLocation[1] - parentLocation[1]
        result.set(left, top, left + view.width, top + view.height)
    }
}
