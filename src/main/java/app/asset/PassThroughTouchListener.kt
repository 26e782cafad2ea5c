package app.asset

import androidx.recyclerview.widget.RecyclerView

/**
 * An item touch listener that intercepts no touch: every event passes through to the list's items
 * and scrolling.
 */
class PassThroughTouchListener : RecyclerView.SimpleOnItemTouchListener()
