package app.hardware

import android.content.Context
import android.util.DisplayMetrics

/** Facts about the device the images are loaded for. */
class DeviceInfo2(private val context: Context) {
    val displayMetrics: DisplayMetrics get() = context.resources.displayMetrics
}
