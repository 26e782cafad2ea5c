package app.norvator.tv.norvator.cast

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet behavior that does not bring back its saved state: after a recreation the sheet
 * starts from the state the code gives it, not from the one it had.
 */
class NoStateBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, state: Parcelable) = Unit

    companion object {
        /**
         * Puts a NoStateBottomSheetBehavior on view (a child of a CoordinatorLayout), keeping the
         * peek height and hideable flag of the behavior it replaces.
         */
        fun <V : View> create(view: V): NoStateBottomSheetBehavior<V> {
            val params = view.layoutParams as CoordinatorLayout.LayoutParams
            val previous = params.behavior as? BottomSheetBehavior<*>
            return NoStateBottomSheetBehavior<V>().apply {
                previous?.let {
                    peekHeight = it.peekHeight
                    isHideable = it.isHideable
                }
                params.behavior = this
                view.layoutParams = params
            }
        }
    }
}
