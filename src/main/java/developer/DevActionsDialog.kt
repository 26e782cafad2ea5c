/*
 * Builds a developer menu dialog in which each row closes the menu and opens another tool: an ID
 * editor, a QoS statistics dialog, a keywords dialog, or a share dialog for a stored token,
 * instance ID or app signature hash. createDialog is the only public entry point. Every other
 * method is reached from one of its click listeners, either directly or through a share dialog's
 * callback. Each follow-up dialog is built fresh on every click and registered with
 * LifecycleManager against the same activity before it is shown, as the menu itself is.
 */
package developer

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import app.activity.BaseActivity
import app.asset.AppSignatureHelper
import app.lifecycle.LifecycleManager
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory

import nl.wellaria.hdaustria.BuildConfig
import nl.wellaria.hdaustria.R

object DevActionsDialog {

    /**
     * Internal codes that tell showFirebaseData which stored value to read. Any other value gives
     * null, which leads to the "no data" toast.
     */
    private const val FCM_TOKEN_OPTION = 0
    private const val FIREBASE_INSTANCE_ID_OPTION = 1

    /**
     * Read once, when the object is first initialised. Later changes to the application
     * component's translator are not seen here.
     */
    private val translator = ExApplication.component.translator

    @JvmStatic
    fun createDialog(activity: BaseActivity): AlertDialog {
        val b = AlertDialog.Builder(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dev_actions_dialog, null, false)
        b.setView(view)
        val dialog = b.create()

        view.findViewById<TextView>(R.id.qos_view).setOnClickListener { onQosStatsClick(dialog, activity, it) }
        view.findViewById<TextView>(R.id.env_chooser).setOnClickListener { onEnvChooserClick(dialog, activity, it) }
        view.findViewById<TextView>(R.id.fcm_token).setOnClickListener { onFcmTokenClick(dialog, activity, it) }
        view.findViewById<TextView>(R.id.firebase_instance_id).setOnClickListener { onFirebaseInstanceIdClick(dialog, activity,
            it
        ) }
        view.findViewById<TextView>(R.id.chromecast_id_chooser).setOnClickListener { onChromecastIdClick(dialog, activity, it) }
        view.findViewById<TextView>(R.id.keywords_id).setOnClickListener { onKeywordsClick(dialog, activity, it) }
        // The form-id row stays only when the flavour flag is set; otherwise it is removed from
        // the layout with GONE.
        if (ExApplication.dataProvider.flavorConstants().isUsabilla) {
            view.findViewById<TextView>(R.id.usabilla_form_id).setOnClickListener { onUsabillaFormIdClick(dialog, activity, it) }
        } else {
            view.findViewById<TextView>(R.id.usabilla_form_id).visibility = View.GONE
        }

        // The signature row stays for the "dev" build type or any debuggable build; in every other
        // build it is hidden.
        if (BuildConfig.BUILD_TYPE == "dev" || BuildConfig.DEBUG) {
            view.findViewById<TextView>(R.id.app_signature_id).setOnClickListener { onAppSignatureClick(dialog, activity, it) }
        } else {
            view.findViewById<TextView>(R.id.app_signature_id).visibility = View.GONE
        }

        LifecycleManager.forDialog(activity, dialog)
        return dialog
    }

    /**
     * Every row handler follows the same order: dismiss this menu first, then open its target, so
     * that only one developer dialog is on screen at a time.
     */
    private fun onQosStatsClick(dialog: AlertDialog, activity: BaseActivity, clicked: View) {
        dialog.dismiss()
        showQosStatsDialog(activity)
    }

    private fun onEnvChooserClick(dialog: AlertDialog, activity: BaseActivity, clicked: View) {
        dialog.dismiss()
        showEnvChooser(activity)
    }

    private fun onFcmTokenClick(dialog: AlertDialog, activity: BaseActivity, clicked: View) {
        dialog.dismiss()
        showFirebaseData(activity, FCM_TOKEN_OPTION)
    }

    private fun onFirebaseInstanceIdClick(dialog: AlertDialog, activity: BaseActivity, clicked: View) {
        dialog.dismiss()
        showFirebaseData(activity, FIREBASE_INSTANCE_ID_OPTION)
    }

    private fun onChromecastIdClick(dialog: AlertDialog, activity: BaseActivity, clicked: View) {
        dialog.dismiss()
        showChromecastIdChooser(activity)
    }

    private fun onKeywordsClick(dialog: AlertDialog, activity: BaseActivity, clicked: View) {
        dialog.dismiss()
        // createKeywordsDialog can return null; the safe call then shows nothing, and the menu has
        // already been dismissed.
        createKeywordsDialog(activity, ExApplication.dataProvider.sharedPrefs(), ExApplication.component.translator)
            ?.show()
    }

    private fun onUsabillaFormIdClick(dialog: AlertDialog, activity: BaseActivity, clicked: View) {
        dialog.dismiss()
        showUsabillaFormIdSetter(activity)
    }

    private fun onAppSignatureClick(dialog: AlertDialog, activity: BaseActivity, clicked: View) {
        dialog.dismiss()
        showAppSignatureDialog(activity)
    }

    private fun showAppSignatureDialog(activity: BaseActivity) {
        // The hash is computed on each click, not cached. The title key goes through
        // translateFormat with no arguments.
        val hash = AppSignatureHelper(activity).getAppHash()
        val title = translator.translateFormat("sg.ui.developer.app.signature")
        // The trailing lambda is the share action and sends the same hash string that the dialog
        // displays.
        DialogsFactory.showShareDialog(activity, true, title, hash) {
            shareDataString(hash, activity)
        }
    }

    /**
     * Sends the text as an implicit ACTION_SEND intent of type text/plain, started directly
     * without a chooser.
     */
    private fun shareDataString(dataString: String, activity: BaseActivity) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, dataString)
        share.type = "text/plain"
        activity.startActivity(share)
    }

    private fun showChromecastIdChooser(activity: BaseActivity) {
        // A new IdConfigDialog is created on every call. The IdType value alone picks which ID it
        // edits, which is the only difference from showEnvChooser and showUsabillaFormIdSetter.
        val dialog = IdConfigDialog().createDialog(activity, IdConfigDialog.IdType.CHROMECAST_ID)
        LifecycleManager.forDialog(activity, dialog)
        dialog.show()
    }

    private fun showEnvChooser(activity: BaseActivity) {
        val dialog = IdConfigDialog().createDialog(activity, IdConfigDialog.IdType.IDX)
        LifecycleManager.forDialog(activity, dialog)
        dialog.show()
    }

    private fun showFirebaseData(activity: BaseActivity, option: Int) {
        // For example, option 1 reads firebaseInstanceId from the shared prefs, while an unknown
        // option such as 2 falls to null.
        val data = when (option) {
            FCM_TOKEN_OPTION -> ExApplication.dataProvider.sharedPrefs().getFcmToken()
            FIREBASE_INSTANCE_ID_OPTION -> ExApplication.dataProvider.sharedPrefs().firebaseInstanceId
            else -> null
        }

        // A null value, whether it is unset in prefs or comes from an unknown option, gives a
        // short toast and no dialog. An empty string is not caught and is still shown.
        if (data == null) {
            Toast.makeText(activity, "There is no data available to show", Toast.LENGTH_SHORT).show()
            return
        }

        DialogsFactory.showShareDialog(activity, true, activity.getString(R.string.firebase_share_data), data) {
            shareFirebaseData(data, activity)
        }
    }

    private fun shareFirebaseData(data: String, activity: BaseActivity) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, data)
        share.type = "text/plain"
        activity.startActivity(share)
    }

    private fun showQosStatsDialog(activity: BaseActivity) {
        val dialog = QosDialog(activity).createDialog()
        LifecycleManager.forDialog(activity, dialog)
        dialog.show()
    }

    private fun showUsabillaFormIdSetter(activity: BaseActivity) {
        val dialog = IdConfigDialog().createDialog(activity, IdConfigDialog.IdType.USABILLA_FORM_ID)
        LifecycleManager.forDialog(activity, dialog)
        dialog.show()
    }
}
