package smartview

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * The smart-view layout's saved state: its bottom sheet's state and whether the sheet was hidden.
 */
class SmartViewSavedState : View.BaseSavedState {
    var sheetState: Int = 0
    var hidden: Boolean = false

    constructor(superState: Parcelable) : super(superState)

    private constructor(source: Parcel) : super(source) {
        sheetState = source.readInt()
        hidden = source.readInt() == 1
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(sheetState)
        out.writeInt(if (hidden) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SmartViewSavedState> {
            override fun createFromParcel(source: Parcel) = SmartViewSavedState(source)
            override fun newArray(size: Int) = arrayOfNulls<SmartViewSavedState>(size)
        }
    }
}
