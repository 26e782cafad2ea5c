/*
 * Builds the dialogs through one shared AlertDialog.Builder helper, which adds a title only when
 * it is non-empty and a message only when it is non-null. Plain dialogs return early when the
 * activity is finishing. Confirmations go through confirm, which pairs a translated positive key
 * with a Cancel button. Suspending choices go through time, which hands the continuation to
 * MultiChoiceDialog and cancels it when the dialog is cancelled. A dismissed dialog therefore
 * surfaces as a CancellationException, unless the caller wraps it as the nullable recording
 * dialogs do. Every text lookup reaches the Translator through ExApplication on each call.
 */
package app.norvator.tv.norvator.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.asset.ConsentEvent
import app.asset.DialogData
import app.asset.MultiChoiceDialog
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.message_queue.response.OsdResponse
import app.vellaro.RecurrenceType
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The app's dialogs, snackbars and toasts. Texts are translation keys looked up through the app's
 * [Translator]; the suspending dialogs resume with the user's choice and cancel when dismissed
 * without one.
 */
object DialogsFactory {

    /**
     * Read on every access from the ExApplication instance, which is set in Application.onCreate;
     * any text method called before that throws UninitializedPropertyAccessException.
     */
    val translator: Translator get() = ExApplication.getInstance().getTranslator()

    /**
     * Each call looks the key up again; nothing is cached here.
     */
    private fun tr(key: String) = translator.translateFormat(key)

    // Snackbars and toasts

    fun showMessage(view: View, message: String, translationY: Float = 0f) = showSnackbar(view, message, translationY)

    fun showSnackbar(view: View, message: String, translationY: Float = 0f) {
        // The duration is fixed at LENGTH_LONG. translationY then shifts the snackbar's view, so
        // -120f draws it 120 pixels higher.
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.view.translationY = translationY
        snackbar.show()
    }

    fun showToast(anchorView: View, text: String) {
        // The anchor's screen coordinates place the toast just below it: an anchor at (40, 300)
        // that is 60 pixels high puts the toast's top-left corner at (40, 360).
        val location = IntArray(2).also { anchorView.getLocationOnScreen(it) }
        Toast.makeText(anchorView.context, text, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.TOP or Gravity.START, location[0], location[1] + anchorView.height)
        }.show()
    }

    // Plain dialogs

    private fun builder(context: Context, cancelable: Boolean = true, title: String? = null, message: String? = null) =
        AlertDialog.Builder(context).setCancelable(cancelable).apply {
            // A null or empty title leaves no title row, while an empty message is still set; this
            // is why showDialog(activity, message) can pass "" as the title.
            if (!title.isNullOrEmpty()) setTitle(title)
            if (message != null) setMessage(message)
        }

    fun showDialog(activity: Activity, dialog: Dialog) {
        // The dialog is skipped while the activity is finishing, since its window may be gone by
        // the time the dialog attaches.
        if (!activity.isFinishing) dialog.show()
    }

    fun showDialog(activity: Activity, message: String) = showDialog(activity, true, "", message)

    /**
     * onPositive runs only from the OK button; dismissing by back or by an outside touch (when
     * cancelable) calls nothing.
     */
    fun showDialog(activity: Activity, cancelable: Boolean = true, title: String = "", message: String, onPositive: () -> Unit = {}) {
        if (activity.isFinishing) return
        builder(activity, cancelable, title, message)
            .setPositiveButton(tr("sg.ui.action.ok")) { _, _ -> onPositive() }
            .show()
    }

    /**
     * Gives the same dialog as showDialog, with no positive action.
     */
    fun showErrorDialog(activity: Activity, cancelable: Boolean, title: String, message: String) =
        showDialog(activity, cancelable, title, message)

    /**
     * onDismiss runs on any dismissal, the OK button included, because it is a dismiss listener
     * and not a button action.
     */
    fun showInfoDialog(activity: Activity, title: String, message: String?, onDismiss: () -> Unit = {}) {
        if (activity.isFinishing) return
        builder(activity, true, title, message)
            .setPositiveButton(tr("sg.ui.action.ok"), null)
            .setOnDismissListener { onDismiss() }
            .show()
    }

    fun showRetryDialog(activity: Activity, message: String? = null, retryAction: () -> Unit) {
        if (activity.isFinishing) return
        // Not cancelable, so the user can leave only through Retry; a null message shows the
        // generic error text.
        builder(activity, false, null, message ?: tr("sg.ui.error.something.wrong"))
            .setPositiveButton(tr("sg.ui.action.retry")) { _, _ -> retryAction() }
            .show()
    }

    /**
     * Created but not shown and not checked against a finishing activity; showOfflineDialog adds
     * that check.
     */
    fun createOfflineDialog(context: Context): AlertDialog =
        builder(context, true, null, tr("sg.ui.error.internet.connection"))
            .setPositiveButton(tr("sg.ui.action.ok"), null)
            .create()

    fun showOfflineDialog(activity: Activity) {
        if (!activity.isFinishing) createOfflineDialog(activity).show()
    }

    /**
     * Cancelable, with no title and an OK button that does nothing.
     */
    fun showWifiOnlyError(activity: Activity) = showDialog(activity, message = tr("sg.ui.download.cellular.disabled"))

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    fun showShareDialog(activity: Activity, cancelable: Boolean, title: String, data: String, onShare: () -> Unit) {
        if (activity.isFinishing) return
        builder(activity, cancelable, title, data)
            .setPositiveButton(tr("sg.ui.action.share")) { _, _ -> onShare() }
            .setNegativeButton(tr("sg.ui.action.cancel"), null)
            .show()
    }

    // Confirmations with a listener

    private fun confirm(context: Context, title: String?, message: String, positiveKey: String, onPositive: DialogInterface.OnClickListener): AlertDialog =
        builder(context, true, title, message)
            .setPositiveButton(tr(positiveKey), onPositive)
            .setNegativeButton(tr("sg.ui.action.cancel"), null)
            .create()

    /**
     * The callback runs only from the positive button; Cancel just closes the dialog.
     */
    fun showDeleteDownloadDialog(activity: Activity, title: String, onDelete: () -> Unit) =
        confirm(activity, title, tr("sg.ui.download.delete.confirm"), "sg.ui.action.download.delete") { _, _ -> onDelete() }.show()

    fun showDeleteConfirmation(activity: Activity, name: String?, onConfirm: () -> Unit) =
        confirm(activity, name, tr("sg.ui.download.delete.confirm"), "sg.ui.action.remove") { _, _ -> onConfirm() }.show()

    /**
     * The listener is passed on as it is, so it also receives the dialog and the button index.
     */
    fun showRemoveConfirmation(activity: Activity, name: String, listener: DialogInterface.OnClickListener) =
        confirm(activity, name, tr("sg.ui.devices.remove.confirm"), "sg.ui.action.remove", listener).show()

    fun showConfirmDialog(context: Context, name: String, listener: (DialogInterface, Int) -> Unit) =
        confirm(context, name, tr("sg.ui.devices.remove.confirm"), "sg.ui.action.remove", DialogInterface.OnClickListener(listener)).show()

    /**
     * Shows the same dialog as showConfirmDialog.
     */
    fun showDeviceRemovalConfirmationDialog(context: Context, name: String, onPositiveButton: (DialogInterface, Int) -> Unit) =
        showConfirmDialog(context, name, onPositiveButton)

    /**
     * Returns null while the activity is finishing; otherwise it returns the dialog unshown, for
     * the caller to show.
     */
    fun createRemoveRecordingsDialog(activity: Activity, listener: (DialogInterface, Int) -> Unit): AlertDialog? =
        if (activity.isFinishing) null
        else confirm(activity, null, tr("sg.ui.pvr.recordings.remove.confirm"), "sg.ui.action.remove", DialogInterface.OnClickListener(listener))

    // Suspending choices

    /** Shows [dialogData] as a list of options under [title]; resumes with the chosen option's value. */
    suspend fun <T> time(activity: Activity, title: String?, dialogData: DialogData<T>): T =
        suspendCancellableCoroutine { continuation ->
            val dialog = Dialog(activity)
            title?.let { dialog.setTitle(it) }
            dialog.setContentView(MultiChoiceDialog.createView(LayoutInflater.from(activity), dialog, dialogData, continuation))
            // Cancelling by back or by an outside touch cancels the continuation, so the caller's
            // await throws CancellationException.
            dialog.setOnCancelListener { continuation.cancel() }
            // If the caller's coroutine is cancelled first, the dialog is dismissed; dismiss()
            // does not fire the cancel listener, so the two handlers do not trigger each other.
            continuation.invokeOnCancellation { dialog.dismiss() }
            // Both listeners are set before show, so a cancel cannot arrive before they are in
            // place.
            dialog.show()
        }

    /**
     * Returns only the data; the caller passes it to time to show it.
     */
    fun buildOptOutDialog(descriptionKey: String): DialogData<ConsentEvent> =
        DialogData(
            tr(descriptionKey),
            tr("sg.ui.action.allow") to ConsentEvent.AllowEvent,
            tr("sg.ui.action.disallow") to ConsentEvent.DisallowEvent
        )

    /**
     * Offers three options; dismissing throws CancellationException to the caller.
     */
    suspend fun showConsentDialog(activity: Activity): ConsentEvent =
        time(activity, tr("sg.ui.consent"), DialogData(
            tr("sg.ui.consent.legal"),
            tr("sg.ui.action.allow") to ConsentEvent.AllowEvent,
            tr("sg.ui.action.disallow") to ConsentEvent.DisallowEvent,
            tr("sg.ui.action.configure") to ConsentEvent.ConfigureEvent
        ))

    /**
     * The yes option resumes with true and the no option with false; the no label defaults to
     * Cancel.
     */
    private suspend fun yesNo(activity: Activity, descriptionKey: String, yesKey: String, noKey: String = "sg.ui.action.cancel"): Boolean =
        time(activity, null, DialogData(tr(descriptionKey), tr(yesKey) to true, tr(noKey) to false))

    suspend fun showConfirmationDialog(activity: Activity): Boolean =
        yesNo(activity, "sg.ui.action.confirm", "sg.ui.action.yes", "sg.ui.action.no")

    /**
     * Dismissal propagates as CancellationException, while showDeleteRecordingDialog asks the same
     * question but returns null.
     */
    suspend fun showRemoveRecordingDialog(activity: Activity): Boolean =
        yesNo(activity, "sg.ui.pvr.recording.remove.confirm", "sg.ui.action.remove")

    /** True: delete; false: keep; null: dismissed. */
    suspend fun showDeleteRecordingDialog(activity: Activity): Boolean? =
        runCatching { yesNo(activity, "sg.ui.pvr.recording.remove.confirm", "sg.ui.action.remove") }.getOrNull()

    /** True: schedule the series; false: remove its schedule; null: dismissed. */
    suspend fun showSeriesRecordingDialog(activity: Activity): Boolean? =
        runCatching {
            // record.series maps to true and record.series.unschedule to false; runCatching turns
            // the CancellationException of a dismissal into null.
            yesNo(activity, "sg.ui.pvr.series", "sg.ui.action.record.series", "sg.ui.action.record.series.unschedule")
        }.getOrNull()

    /**
     * There is no description line; the title carries the prompt, and the four options map to
     * RecurrenceType values in the order shown.
     */
    suspend fun showRecordingOptionsDialog(activity: Activity): RecurrenceType =
        time(activity, tr("sg.ui.action.record"), DialogData(
            null,
            tr("sg.ui.pvr.recurrence.single") to RecurrenceType.SINGLE,
            tr("sg.ui.pvr.recurrence.series") to RecurrenceType.SERIES,
            tr("sg.ui.pvr.recurrence.daily") to RecurrenceType.DAILY,
            tr("sg.ui.pvr.recurrence.weekly") to RecurrenceType.WEEKLY
        ))

    /**
     * The message-queue prompt: with choices ("a,b,...") one of them is picked; without, the user
     * types a value. Dismissing cancels the caller. The dialog is built on the main thread, whatever
     * thread the caller runs on (the message queue is collected on a background scope).
     */
    suspend fun askForInput(response: OsdResponse, activity: Activity): String = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            val choices = response.choice?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
            val builder = builder(activity, true, null, null)
            if (choices.isNotEmpty()) {
                // The message goes in the title because AlertDialog shows either a message or an
                // item list, and a set message would hide the items.
                builder.setTitle(response.message)
                // which indexes the filtered list, so tapping the second item of the example above
                // resumes with "b".
                builder.setItems(choices.toTypedArray()) { _, which -> continuation.resume(choices[which]) }
            } else {
                val input = EditText(activity)
                // An empty field still resumes the caller when OK is tapped, with the empty
                // string.
                builder.setMessage(response.message).setView(input)
                    .setPositiveButton(tr("sg.ui.action.ok")) { _, _ -> continuation.resume(input.text.toString()) }
            }
            // Back or an outside touch cancels the caller; tapping an item or OK resumes it and
            // closes the dialog.
            val dialog = builder.setOnCancelListener { continuation.cancel() }.show()
            // Dismisses the dialog if the caller is cancelled while the dialog is still open.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
    }
}
