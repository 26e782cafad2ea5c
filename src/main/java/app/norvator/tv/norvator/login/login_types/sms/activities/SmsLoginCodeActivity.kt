/*
 * Runs the code step of SMS login, where the user enters the code sent to their phone and submits
 * it through SmsLoginPresenter. onCreate injects dependencies and inflates the layout. It reads
 * the phone number and encrypted MSISDN from the intent extras, then builds the view callbacks,
 * creates the presenter, and only then wires the listeners. smsCode mirrors the input field, and
 * the submit button is enabled only at exactly six characters. Resend sends the phone number
 * through the presenter again. A new encrypted MSISDN reported back replaces the stored one and
 * clears smsCode.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.di.ViewIds
import app.login.pairing.ActivityPairView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import javax.inject.Inject
import app.tracking.AnalyticsTracker as AppsFlyerManager
import nl.wellaria.hdaustria.R
import smslogin.SmsLoginPresenter

class SmsLoginCodeActivity : BaseLoginActivity() {

    /**
     * Assigned in initActivityActions, which has to run before the presenter is built because the
     * presenter receives this object.
     */
    private lateinit var activityActions: ActivityPairView
    private var encryptedMsisdn: String? = null

    /**
     * Filled by ExApplication.injector.inject in onCreate. That call comes before the presenter is
     * constructed, which reads this field.
     */
    @Inject
    lateinit var appsFlyerManager: AppsFlyerManager

    var smsCode = ""
    /**
     * Read at construction time, so ExApplication.dependencies must already be set when the
     * activity is instantiated.
     */
    private val engagement = ExApplication.dependencies.analyticsTracker

    private fun initActivityActions() {
        activityActions = object : ActivityPairView(this@SmsLoginCodeActivity) {
            // While loading, the progress bar replaces the code entry area, and the two are
            // swapped back when loading ends.
            override fun setBusy(loading: Boolean) {
                findViewById<ContentLoadingProgressBar>(ViewIds.progressBar).visibility =
                        if (loading) View.VISIBLE else View.GONE
                findViewById<ConstraintLayout>(ViewIds.smsCodeContainer).visibility =
                        if (loading) View.GONE else View.VISIBLE
            }

            // Records trackChannelSwitch and shows an incorrect-PIN dialog that is dismissed with
            // the OK button or by cancelling.
            override fun onDismiss() {
                engagement.trackChannelSwitch()

                errorAlertDialog = AlertDialog.Builder(this@SmsLoginCodeActivity, R.style.AlertDialogTheme)
                    .setTitle(translator.translate("sg.ui.pin.status.incorrect"))
                    .setMessage(translator.translate("sg.ui.pin.status.incorrect"))
                    .setPositiveButton(translator.translate("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
                    .setCancelable(true)
                    .create()

                DialogsFactory.showDialog(this@SmsLoginCodeActivity, errorAlertDialog)
            }
        }
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // When there are no extras, this returns before the three labels below are translated.
        if (savedInstanceState == null) return

        encryptedMsisdn = savedInstanceState.getString("SmsLoginCodeActivity.encryptedmsisdn")
        extraRawMsisdn = savedInstanceState.getString("SmsLoginMsisdnActivity.extraRawMsisdn")
        // Defaults to "" so phoneNumber is never null, and the blank checks elsewhere rely on
        // that.
        phoneNumber = savedInstanceState.getString("SmsLoginMsisdnActivity.extraPhoneNumber", "")
        smsCode = savedInstanceState.getString("SmsLoginCodeActivity.typedCode", "")

        findViewById<TextView>(ViewIds.resendButton).text = translator.translate("sg.ui.action.sms.resend")
        findViewById<MaterialButton>(ViewIds.authenticateButton).text = translator.translate("sg.ui.signin.sms.authenticate.button")
        findViewById<TextView>(ViewIds.enterPinLabel).text = translator.translate("sg.ui.signin.sms.enter.pin.label")
    }

    private fun updateSubmitState() {

        // For example, "12345" has length 5, so the button is disabled at alpha 0.5. "123456"
        // enables it at alpha 1.0, while six spaces fail isNotBlank and stay disabled.
        val isEnabled = smsCode.isNotBlank() && smsCode.length == SMS_CODE_LENGTH

        findViewById<MaterialButton>(ViewIds.authenticateButton).isEnabled = isEnabled
        findViewById<MaterialButton>(ViewIds.authenticateButton).alpha = if (isEnabled) 1.0f else 0.5f
    }

    private fun setupListeners() {

        updateSubmitState()

        findViewById<MaterialButton>(ViewIds.authenticateButton).setOnClickListener { onAuthenticateClicked(it) }

        findViewById<TextView>(ViewIds.resendButton).setOnClickListener { onResendClicked(it) }

        // This local shadows the field: a blank number shows the placeholder dots string instead.
        val phoneNumber = if (phoneNumber.isNotBlank()) phoneNumber else getString(R.string.sms_phone_number_dots)

        val number = findViewById<TextView>(ViewIds.phoneNumberLabel)
        number.text = "${getString(R.string.phone_number_format)}$phoneNumber"

        findViewById<TextInputEditText>(ViewIds.smsCodeInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each edit replaces smsCode and rechecks the button state, so the field and the
                // variable stay in step.
                smsCode = s.toString()
                updateSubmitState()
            }

            override fun beforeTextChanged(chars: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(chars: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun onAuthenticateClicked(view: View) {
        // If the code is blank, nothing is tracked or sent to the presenter.
        if (smsCode.isBlank()) {
            Log.d(TAG, "tried to Authenticate with empty code")
            return
        }

        engagement.trackSettingsOpen()
        // The challenge goes out with the stored encrypted MSISDN, which may be null if none was
        // restored or received.
        presenter.submitChallenge(encryptedMsisdn, smsCode)
    }

    private fun onResendClicked(view: View) {
        // A blank number is passed to the presenter as null.
        val phoneNumber = if (phoneNumber.isBlank()) null else phoneNumber
        engagement.trackLogin()
        presenter.submitPhoneNumber(phoneNumber)
    }

    override fun onEncryptedMsisdnReceived(encryptedMsisdn: String) {
        this.encryptedMsisdn = encryptedMsisdn
        // Stores the MSISDN for the next submitChallenge and resets the typed code held here.
        smsCode = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ExApplication.injector.inject(this)

        val view = layoutInflater.inflate(R.layout.sms_login_code_activity_layout, null, false)
        setupContent(translator.translate("sg.ui.signin.title"), view)
        setupToolbar()

        restoreState(intent.extras)

        initActivityActions()

        // Built after initActivityActions and the injection, because it takes both activityActions
        // and appsFlyerManager.
        presenter = SmsLoginPresenter(
            ExApplication.dependencies,
            observeLifecycleState(),
            this,
            activityActions,
            appsFlyerManager
        )

        // Must run last, after restoreState has set phoneNumber for the label and the presenter
        // exists for the click handlers.
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its resources once the activity is destroyed.
        presenter.onDestroy()
    }

    override val pageName: String
        get() {
            return "smslogincode_page"
        }

    companion object {
        private const val TAG = "SmsLoginCodeActivity"

        private const val SMS_CODE_LENGTH = 6
    }
}
