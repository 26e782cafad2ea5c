package app.di.members

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Create new set of layout params for recycler and linear layouts, other params are returned as they are
 */
fun ViewGroup.LayoutParams.resizeLayoutParams(
    measuredWidth: Int = -1,
    measuredHeight: Int = -1,
) = when (this) {

    is RecyclerView.LayoutParams ->
        RecyclerView.LayoutParams(
            measuredWidth,
            measuredHeight
        )

    is LinearLayout.LayoutParams ->
        LinearLayout.LayoutParams(
            measuredWidth,
            measuredHeight
        )

    else -> this
}
