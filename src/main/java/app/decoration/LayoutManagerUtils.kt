/*
 * Type checks that let SpacingItemDecoration choose between horizontal-list, grid and vertical
 * offsets; the two grid lookups return 0 when the manager or the params are not grid types.
 */
package app.decoration

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal fun getGridSpanCount(layoutManager: RecyclerView.LayoutManager?): Int =
    if (layoutManager !is GridLayoutManager)
        0
    else
        layoutManager.spanCount

internal fun getGridSpanIndex(layoutParams: ViewGroup.LayoutParams): Int =
    if (layoutParams !is GridLayoutManager.LayoutParams)
        0
    else
        layoutParams.spanIndex

internal fun isGridLayout(layoutManager: RecyclerView.LayoutManager?): Boolean =
    layoutManager is GridLayoutManager

/**
 * GridLayoutManager extends LinearLayoutManager, so a horizontal grid also passes this check.
 */
internal fun isHorizontalLinearLayout(layoutManager: RecyclerView.LayoutManager?): Boolean =
    layoutManager is LinearLayoutManager && layoutManager.orientation == LinearLayoutManager.HORIZONTAL
