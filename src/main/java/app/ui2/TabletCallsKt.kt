package app.ui2

import android.content.Context

/** True on a tablet (see UiUtils.isTablet). */
fun Context.isTablet(): Boolean = UiUtils.isTablet(this)
