/*
 * Runs the parental-control PIN screen, which either verifies the PIN or walks through changing
 * it, and returns an outcome to the launching activity through its result intent. onCreate picks
 * the starting PinAction from the intent and may finish at once when no PIN is needed. It then
 * binds views, subscribes to the view model and wires input before setting the first PinStep.
 * Typed PINs go to NorvaRenViewModel, whose step, error, loading and countdown streams drive the
 * prompt, error line, progress bar and lockout panel. Success steps and cancel both finish with
 * RESULT_OK and carry a PinResultCode extra.
 */
package app.norvator.tv.norvator.parentalcontrol

import analytics2.TrackedEvent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.asset.ActivityViewModelStoreProvider
import app.asset.AppViewModelFactoryProvider
import app.asset.observeLiveData
import app.di.settings.NorvaRenViewModel
import app.ui.getScreenName
import app.ui2.StoreClearingActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import norvaren.PinAction
import norvaren.PinResultCode
import norvaren.PinStep
import screenutils.DateUtils2.hideKeyboard

class NorvaRenActivity : StoreClearingActivity(), TrackedEvent {
    /**
     * Created lazily on first access from the store given by ActivityViewModelStoreProvider and
     * the AppViewModelFactoryProvider factory; every PIN step, timer value and error shown here
     * comes from it.
     */
    private val norvaRenViewModel: NorvaRenViewModel by ViewModelLazy(
        NorvaRenViewModel::class,
        ActivityViewModelStoreProvider(this),
        AppViewModelFactoryProvider
    )
    /**
     * All view fields are assigned in bindViews, which onCreate calls before observeState and
     * bindButtons; touching any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pinEditText: EditText
    private lateinit var cancelButton: MaterialButton
    private lateinit var continueButton: MaterialButton
    private lateinit var tooManyView: LinearLayout
    private lateinit var timeCounter: TextView
    private lateinit var tooManyText: TextView
    private lateinit var backButton: MaterialButton
    private lateinit var errorTextView: TextView
    private lateinit var messageTextView: TextView
    private lateinit var header: TextView
    private lateinit var progressBar: ContentLoadingProgressBar

    override fun lockOrientationForPhone() {
        intent.extras?.get("orientation")?.let {
            // Only a numeric orientation extra is applied. The platform default runs when the
            // intent has no orientation extra.
            requestedOrientation = (it as Number).toInt()
        } ?: super.lockOrientationForPhone()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.parental_control_pin_activity)

        // A missing "state" extra, or one that is not a PinAction, falls back to VERIFY; the same
        // value feeds both the early-exit check and the first step.
        val startState =
            (intent.extras?.getSerializable("state") as? PinAction) ?: PinAction.VERIFY

        // The early-exit check runs unless the caller set withoutAnyConditions to true; an absent
        // extra gives null, and null != true, so the check still runs.
        if (intent.extras?.getBoolean("withoutAnyConditions") != true) {
            startVerification(startState)
        }
        bindViews()

        observeState()
        bindButtons()

        // Without permission the screen stays bound and observing, but no PinStep is set and the
        // timer is not refreshed.
        if (!norvaRenViewModel.isPermissionGranted()) return

        startPinFlow(startState)
    }

    private fun startVerification(startState: PinAction) {
        lifecycleScope.launch {
            // VERIFY inside a valid grace period returns SUCCESSFUL_VERIFICATION, as does any
            // action while parental control is off; otherwise nothing happens and the normal PIN
            // flow continues.
            when {
                startState == PinAction.VERIFY && norvaRenViewModel.isGracePeriodValid() -> {
                    finishWithState(PinResultCode.SUCCESSFUL_VERIFICATION)
                }

                !norvaRenViewModel.isParentalControlEnabled() -> {
                    finishWithState(PinResultCode.SUCCESSFUL_VERIFICATION)
                }
            }
        }
    }

    private fun bindViews() {
        pinEditText = findViewById(R.id.pin)
        cancelButton = findViewById(R.id.cancelBtn)
        continueButton = findViewById(R.id.continueBtn)
        tooManyView = findViewById(R.id.too_many)
        timeCounter = findViewById(R.id.time_counter)
        tooManyText = findViewById(R.id.too_many_text)
        backButton = findViewById(R.id.backBt)
        errorTextView = findViewById(R.id.error)
        messageTextView = findViewById(R.id.message)
        header = findViewById(R.id.header)
        progressBar = findViewById(R.id.progress_bar)

        applyTexts()
    }

    private fun observeState() {
        // Each error sets the text and shows the error line; it stays visible until a new PinStep
        // arrives or the field holds fewer than four characters.
        observeLiveData(norvaRenViewModel.getErrorMessage()) { errorMassage ->
            errorTextView.text = errorMassage
            errorTextView.visibility = View.VISIBLE
        }
        // Lock the input while the too-many-attempts timer is running
        lifecycleScope.launchWhenResumed {
            // Any value above zero calls showTooManyError; zero or less hides the lockout panel,
            // focuses the PIN field and asks for the keyboard.
            norvaRenViewModel.getTimeStateFlow().collect { getTime ->
                if (getTime <= 0) {
                    tooManyView.visibility = View.GONE
                    focusPinField()
                } else showTooManyError()
            }
        }

        // A second collector of the same flow updates only the countdown text; it is not limited
        // to the resumed state, so the label keeps updating while the activity is paused.
        lifecycleScope.launch {
            norvaRenViewModel.getTimeStateFlow().collect {
                setTimeCounter(norvaRenViewModel.formatCountdown(it))
            }
        }


        // Every step change clears the old error first, then updates the prompt and finishes the
        // activity if the step is a success.
        observeLiveData(norvaRenViewModel.getCurrentState()) { event ->
            errorTextView.visibility = View.GONE
            onPinStateMessage(event)
            onOutcome(event)
        }

        observeLiveData(norvaRenViewModel.getLoading()) {
            setLoading(it)
        }

        // Each app message is logged as a page view with this screen's name plus the message's
        // status code and text, only while the activity is resumed.
        lifecycleScope.launchWhenResumed {
            norvaRenViewModel.getAppMessageEvent().collect {
                norvaRenViewModel.getAnalytics().trackPageView(getScreenName(), it.statusCode, it.message)

            }
        }
    }

    private fun onOutcome(event: PinStep) {
        // Only the two success steps end the screen; every other step keeps it open for more
        // input.
        when (event) {
            PinStep.VERIFY_SUCCESSFUL -> {
                finishWithState(PinResultCode.SUCCESSFUL_VERIFICATION)
            }

            PinStep.CHANGE_SUCCESSFUL -> {
                finishWithState(PinResultCode.SUCCESSFUL_CHANGE)
            }

            else -> {}
        }
    }


    private fun onPinStateMessage(event: PinStep) {
        // Steps without a prompt, including the success ones, blank the message line.
        messageTextView.text = when (event) {
            PinStep.CHANGE -> translator.translate("sg.ui.parentalcontrol.pin.current")
            PinStep.VERIFY -> translator.translate("sg.ui.parentalcontrol.osd.description")
            PinStep.NEW -> translator.translate("sg.ui.parentalcontrol.pin.new")
            PinStep.CONFIRM -> translator.translate("sg.ui.parentalcontrol.pin.new.confirm")
            else -> ""
        }
    }

    private fun bindButtons() {
        continueButton.setOnClickListener {
            submitPin(readPin())
        }

        cancelButton.setOnClickListener {
            cancelAndFinish()
        }
        backButton.setOnClickListener {
            cancelAndFinish()
        }

        setUpPinInput()
    }

    private fun startPinFlow(startState: PinAction) {
        startMode(startState)
        norvaRenViewModel.refreshTimer()
    }

    private fun setUpPinInput() {
        // Only Done or unspecified actions that carry a KeyEvent, outside a lockout, are handled.
        // The PIN is sent on ACTION_DOWN, and true is also returned for ACTION_UP, so the key
        // release is consumed. A null event returns false and leaves the action to default
        // handling.
        pinEditText.setOnEditorActionListener { _, actionId, event ->
            val isEnterKey = actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_UNSPECIFIED

            if (event != null && !norvaRenViewModel.isTooManyAttempts() && isEnterKey) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    submitPin(readPin())
                }
                true
            } else {
                false
            }
        }


        pinEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reaching four characters submits without a button press. For example, typing the
                // fourth digit of 1234 calls submitPin, which clears the field when the length is
                // valid. That clear comes back here with an empty string and hides the error line.
                if (s.toString().length >= 4) {
                    submitPin(s.toString())
                } else {
                    errorTextView.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun submitPin(rawPin: String) {
        // A PIN of invalid length is dropped without a message and the text stays in place; after
        // a valid submit the field is emptied so the next step starts blank.
        if (norvaRenViewModel.isValidPinLength(rawPin)) {
            norvaRenViewModel.submitPin(rawPin)
            pinEditText.text = Editable.Factory.getInstance().newEditable("")
        }
    }

    private fun startMode(startState: PinAction) {
        // PinAction values other than CHANGE and VERIFY set no step.
        when (startState) {
            PinAction.CHANGE -> requestChangePin()
            PinAction.VERIFY -> requestVerify()
            else -> {}
        }
    }

    private fun requestVerify() {
        norvaRenViewModel.setState(PinStep.VERIFY)
    }

    private fun requestChangePin() {
        norvaRenViewModel.setState(PinStep.CHANGE)
    }

    private fun readPin(): String = pinEditText.text.toString()

    /**
     * Cancel and back both end here. The result code is still RESULT_OK;
     * PinResultCode.UNSUCCESSFUL goes under the "state" key, whereas finishWithState writes its
     * code under "action".
     */
    private fun cancelAndFinish() {
        hidePinKeyboard()
        val resultIntent = Intent()
        resultIntent.putExtra(
            "state",
            PinResultCode.UNSUCCESSFUL
        )
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Serves every success path, including the early exit in startVerification; callers tell
     * outcomes apart by the PinResultCode extra, not by the result code.
     */
    private fun finishWithState(state: PinResultCode) {
        val resultIntent = Intent()
        resultIntent.putExtra("action", state)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun applyTexts() {
        // Every label comes from the translator by key and overrides whatever text the layout set.
        pinEditText.hint = translator.translate("PIN")
        pinEditText.setImeActionLabel(
            translator.translate("sg.ui.action.continue"),
            R.id.continueBtn
        )
        cancelButton.text = translator.translate("sg.ui.action.cancel")
        continueButton.text = translator.translate("sg.ui.action.confirm")
        tooManyText.text = translator.translate("sg.ui.error.parental.incorrect_parental_pin")
        backButton.text = translator.translate("sg.ui.account.error.btn.back")
        header.text = translator.translate("sg.ui.account.parentalcontrol")
    }

    private fun hidePinKeyboard() {
        hideKeyboard(pinEditText)
    }

    /**
     * Called when the countdown reaches zero or less; SHOW_IMPLICIT lets the system decline to
     * show the keyboard.
     */
    private fun focusPinField() {
        pinEditText.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(pinEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun setLoading(isLoading: Boolean) {
        progressBar.isVisible = isLoading
    }

    override val eventType: String
        get() = "norvaren_page"

    /**
     * Runs for every positive countdown value, so startTimer is requested on each emission while
     * the lockout lasts.
     */
    private fun showTooManyError() {
        hidePinKeyboard()
        tooManyView.visibility = View.VISIBLE
        norvaRenViewModel.startTimer()
    }

    private fun setTimeCounter(time: String) {
        timeCounter.text = time
    }
}
