/*
 * Screen-size helpers computed from the pixel width and density.
 */
package app.asset

import android.util.DisplayMetrics

val DisplayMetrics.widthDp get() = widthPixels / density

/**
 * Exactly 600 dp is not a tablet.
 */
val DisplayMetrics.isTablet get() = widthDp > 600
