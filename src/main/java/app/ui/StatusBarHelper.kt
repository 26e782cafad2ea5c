/*
 * Makes an activity's status bar transparent and lets the layout extend beneath it, using what
 * each API level supports.
 */
package app.ui

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

class StatusBarHelper {
    companion object {
        fun makeStatusBarTransparent(activity: Activity) {
            val api = Build.VERSION.SDK_INT
            // On API 19 and 20 the translucent-status flag is the only way to see through the bar.
            if (api in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
                activity.window.addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }

            if (api >= Build.VERSION_CODES.KITKAT) {
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }

            // From Lollipop that flag is cleared and the bar color is set transparent instead,
            // keeping the layout flags set above.
            if (api >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                activity.window.statusBarColor = Color.TRANSPARENT
            }

        }
    }
}
