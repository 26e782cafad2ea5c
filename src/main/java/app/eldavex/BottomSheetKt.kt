/*
 * Extensions that find the material bottom sheet frame inside a BottomSheetDialogFragment's dialog
 * to read its behavior, cap its width and expand it. Each does nothing, or returns null, until the
 * dialog holds the design_bottom_sheet view.
 */
package app.eldavex

import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nl.wellaria.hdaustria.R

/**
 * Null when the frame is missing, its params are not coordinator params, or its behavior is of
 * another type.
 */
@Suppress("UNCHECKED_CAST")
fun BottomSheetDialogFragment.bottomSheetBehavior(): BottomSheetBehavior<View>? =
    (sheetLayout?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<View>

/**
 * The sheet is only narrowed when the window is wider than the limit, so narrow screens keep the
 * default width.
 */
fun BottomSheetDialogFragment.limitSheetWidth(width: Int = resources.getDimensionPixelSize(R.dimen.epg_dialog_width)) {
    if (requireActivity().window.decorView.width > width)
        sheetLayout?.setSize(width = width)
}

internal val BottomSheetDialogFragment.sheetLayout get() =
    dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)

fun BottomSheetDialogFragment.expandSheet() {
    bottomSheetBehavior()?.setState(BottomSheetBehavior.STATE_EXPANDED)
}
