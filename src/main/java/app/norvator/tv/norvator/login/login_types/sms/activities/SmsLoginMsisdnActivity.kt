/*
 * Runs the phone-number step of SMS login. It takes a nine-digit number, hands it to
 * SmsLoginPresenter and reacts to the presenter's callbacks. onCreate restores saved state, builds
 * the ActivityPairView callbacks and the presenter, asks the presenter for a number and then wires
 * the views. onMsisdnEntered either accepts a number supplied by the presenter or prepares manual
 * entry, offering the Google phone-number hint picker once. A RESULT_OK from the code screen or
 * the SSO screen is passed back to this screen's caller and closes it, and the hint picker's
 * result fills the input field.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import app.login.pairing.ActivityPairView
import app.asset.AnalyticsHolder
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.tvapi.view.PrefixEditText
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import nl.wellaria.hdaustria.R
import app.common.AppDependencies as DataPrefs
import smslogin.SmsLoginPresenter
import app.tracking.AnalyticsTracker as AppsFlyerManager
import app.ui.isGooglePlayAvailable

class SmsLoginMsisdnActivity : BaseLoginActivity() {

    @Inject
    lateinit var appsFlyerManager: AppsFlyerManager

    @Inject
    lateinit var dp: DataPrefs

    /**
     * Callbacks handed to the presenter; they must be built before SmsLoginPresenter is
     * constructed, or reading this lateinit field throws.
     */
    private lateinit var activityActions: ActivityPairView
    private var isMsisdnAvailable: Boolean = false
    private var isSendCodeEnabled: Boolean = false
    /**
     * Used with `matches`, so the whole string must be exactly nine digits: "612345678" passes,
     * but "+31612345678" and "61234567" do not.
     */
    private val msisdnRegex = Regex("\\d{9}")


    companion object {
        // onActivityResult uses these request codes to tell the hint picker apart from the code
        // and SSO screens, which share code 3.
        private const val RESOLVE_HINT = 11
        private const val LOGIN_ACTIVITY_REQUEST_CODE = 3
        private const val PHONE_NUMBER_LENGTH = 9
    }

    private fun initActivityActions() {
        activityActions = object : ActivityPairView(this) {
            override fun onDismiss() {
                getAnalyticsTracker().trackTimeShift()
                errorAlertDialog = AlertDialog.Builder(this@SmsLoginMsisdnActivity)
                        .setTitle(translator.translate("sg.ui.signin.sms.phone.error"))
                        .setMessage(translator.translate("sg.ui.signin.sms.phone.error"))
                        .setPositiveButton(translator.translate("sg.ui.action.ok")) { di, _ -> di.dismiss() }
                        .setCancelable(true).create()
                DialogsFactory.showDialog(this@SmsLoginMsisdnActivity, errorAlertDialog)
            }

            // Shows exactly one of the spinner and the form: busy hides the content, and idle
            // hides the spinner.
            override fun setBusy(isBusy: Boolean) {
                findViewById<ContentLoadingProgressBar>(R.id.progress_bar).visibility = if (isBusy) View.VISIBLE else View.GONE
                findViewById<ConstraintLayout>(R.id.content).visibility = if (!isBusy) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Reads only a non-null, non-empty bundle; a missing phone key yields "" and a missing hint
     * flag yields false.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && !savedInstanceState.isEmpty) {
            phoneNumber = savedInstanceState.getString("SmsLoginMsisdnActivity.extraPhoneNumber", "")
            hintShowed = savedInstanceState.getBoolean("SmsLoginMsisdnActivity.extraHintShowed")

        }
    }

    /**
     * Null and "" are treated alike: marketing consent becomes false and the presenter gets null.
     * A value like "612345678" sets consent true and is passed through unchanged.
     */
    private fun submitMsisdn(msisdn: String?) {
        val isTrackingAllowed = !TextUtils.isEmpty(msisdn)
        AnalyticsHolder.analytics.setMarketingConsent(isTrackingAllowed)

        val phoneNumber = if (TextUtils.isEmpty(msisdn)) null else msisdn
        smsLoginPresenter.submitPhoneNumber(phoneNumber)
    }

    override val pageName: String get() {
        return "smsloginmsisdn_page"
    }

    /**
     * The button is enabled when isMsisdnAvailable is set or the field holds exactly nine
     * characters of any kind. Eight characters give a disabled button at alpha 0.5, and nine give
     * an enabled one at full opacity.
     */
    private fun refreshSendButton() {
        val phoneNumberLength = findViewById<PrefixEditText>(R.id.msisdn).text?.toString().orEmpty().length
        isSendCodeEnabled = isMsisdnAvailable || phoneNumberLength == PHONE_NUMBER_LENGTH

        findViewById<MaterialButton>(R.id.send_button).isEnabled = isSendCodeEnabled
        findViewById<MaterialButton>(R.id.send_button).alpha = if (isSendCodeEnabled) 1f else 0.5f
    }

    private fun setupViews() {
        refreshSendButton()
        findViewById<PrefixEditText>(R.id.msisdn).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                // Keeps phoneNumber in step with the field, so it can be forwarded to the code
                // screen and restored later.
                phoneNumber = s.toString()
                refreshSendButton()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        // restoreState runs earlier in onCreate, so this writes a restored number back into the
        // field.
        findViewById<PrefixEditText>(R.id.msisdn).setText(phoneNumber)
        findViewById<MaterialButton>(R.id.send_button).text = translator.translate("sg.ui.signin.sms.authentication.send")
        // Sends whatever text the field holds and logs the send-code event, whether or not the
        // number is accepted.
        findViewById<MaterialButton>(R.id.send_button).setOnClickListener {
            submitMsisdn(findViewById<PrefixEditText>(R.id.msisdn).text.toString())
            appsFlyerManager.logSendCode()
        }
        findViewById<TextView>(R.id.call_support).text = translator.translate("sg.ui.freereg.login.bottom")
        findViewById<TextView>(R.id.call_support).setOnClickListener {
            getAnalyticsTracker().trackHome()
            // Uses the same request code as the code screen, so an OK result from SSO login also
            // finishes this screen.
            startActivityForResult(Intent(this, SSOLoginActivity::class.java), LOGIN_ACTIVITY_REQUEST_CODE)

        }
        findViewById<TextInputLayout>(R.id.textInputLayout).hint = translator.translate("sg.ui.signin.sms.phone.question")
    }

    /**
     * The encrypted number is always attached, while the plain number is added only when
     * non-empty. The result comes back under LOGIN_ACTIVITY_REQUEST_CODE.
     */
    override fun openCodeScreen(encryptedMsisdn: String) {
        val intent = Intent(this, SmsLoginCodeActivity::class.java)
        intent.putExtra("SmsLoginCodeActivity.encryptedmsisdn", encryptedMsisdn)
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("SmsLoginMsisdnActivity.extraPhoneNumber", phoneNumber)
        }
        getAnalyticsTracker().trackEvent("smslogincode_page")
        startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE)
    }

    override fun onMsisdnEntered(rawMsisdn: String) {
        // A valid number is kept and the input is hidden. The early return skips the prefix, the
        // hint picker and refreshSendButton.
        if (rawMsisdn matches msisdnRegex) {
            this.phoneNumber = rawMsisdn
            findViewById<TextInputLayout>(R.id.textInputLayout).visibility = View.GONE
            return
        }
        findViewById<PrefixEditText>(R.id.msisdn).setPrefix(getString(R.string.phone_number_format))
        if (isGooglePlayAvailable && !hintShowed) {
            val hintRequest = HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .setHintPickerConfig(CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                    .build()
            val apiClient = GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).build()
            val intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest)
            // Set before launching so later calls don't reopen the picker, and cleared if the
            // launch fails so a later call can retry.
            hintShowed = true
            try {
                startIntentSenderForResult(intent.intentSender, RESOLVE_HINT, null, 0, 0, 0)
            } catch (e: IntentSender.SendIntentException) {
                hintShowed = false
            }
        }
        refreshSendButton()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This check and the RESOLVE_HINT check below are evaluated independently of each other.
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_ACTIVITY_REQUEST_CODE) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        if (requestCode == RESOLVE_HINT && resultCode == Activity.RESULT_OK) {
            val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
            val phoneNumber = credential?.id
            // Requires "+" followed by 1–11 digits. For example, "+12345678901" becomes
            // "345678901", nine characters that fill the field. A shorter match such as "+12"
            // would become an empty string.
            if (phoneNumber != null && phoneNumber.matches(Regex("^[+][0-9]{1,11}"))) {
                // Drops the "+" and the two-digit country code.
                val intlPrefixbasedOnTheLocale = phoneNumber.substring(3, phoneNumber.length)
                findViewById<PrefixEditText>(R.id.msisdn).setText(intlPrefixbasedOnTheLocale)
            }
        }
    }


    /**
     * The order matters: injection comes first, then state is restored before setupViews writes it
     * back into the field. The callbacks are built before the presenter that takes them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ExApplication.getAppComponent().inject(this)

        val root = layoutInflater.inflate(R.layout.sms_login_msisdn_activity_layout, null, false)
        setup(translator.translate("sg.ui.action.signin"), root)
        restoreState(savedInstanceState)
        initActivityActions()
        smsLoginPresenter = SmsLoginPresenter(dp, observeLifecycleState(), this, activityActions, appsFlyerManager)
        smsLoginPresenter.requestMsisdn()
        setupViews()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its resources after the activity's own teardown.
        smsLoginPresenter.onDestroy()
    }

    private fun getAnalyticsTracker() = AnalyticsHolder.analytics
}
