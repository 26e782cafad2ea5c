/*
 * Builds CastDialogs for one activity, which serves as their context, layout inflater and
 * lifecycle owner. It also supplies that activity's window manager for sizing the dialog.
 */
package app.cast2

import android.content.Context
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.common.Translator

class CastDialogFactory(private val activity: AppCompatActivity) {
    fun createDialog(castDeviceController: CastDeviceController, windowManager: WindowManager, translator: Translator) :  CastDialog {
        return CastDialog(activity, windowManager, castDeviceController, activity.layoutInflater, activity, translator)
    }

    fun getWindowManager(): WindowManager {
        return activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
}
