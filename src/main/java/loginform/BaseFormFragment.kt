/*
 * Builds a login form inside a LinearLayout from an AuthenticationResponse, adding views for form
 * inputs, links, a proceed button and an OTP section in a fixed order. Field edits go to
 * LoginViewModel through updateInput. Coroutines tied to the view lifecycle collect the view
 * model's canProceed, timer and validation flows to enable buttons, update countdown text and show
 * field errors. Text fields are kept in validationViewMap by input key so errors can be matched to
 * them, and collector jobs are kept in observeJobs; both are cleared together. Subclasses supply
 * the layout and may override onProceed.
 */
package loginform

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.coroutineScope
import app.norvator.tv.norvator.model.extensions.applySpan
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormType
import app.norvator.tv.norvator.model.tvapi_login.response.Link
import app.norvator.tv.norvator.model.tvapi_login.response.RenderType
import app.norvator.tv.norvator.model.tvapi_login.response.ValidationMessage
import app.norvator.tv.norvator.model.tvapi_login.response.removePrefix
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.core.content.ContextCompat.getColor
import app.ui.getSpaceDouble
import app.util.cancelAll
import app.asset.addArguments
import extensions.fragmentViewModel
import app.asset.hideKeyboard
import app.asset.registerKeyboardVisibilityListener
import app.asset.stringArgument
import app.asset.unregisterKeyboardVisibilityListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Job
import app.di.session.BaseFragment
import app.di.session.getFormLinks
import app.di.session.getAlignmentGravity
import app.di.session.getNonFormLinks
import app.di.session.getValidationMessage
import nl.wellaria.hdaustria.R
import app.login.viewmodel.LoginViewModel
import app.eldavex.addTextChangeListener
import app.eldavex.updateFormInput
import app.eldavex.applyFormInput
import app.eldavex.attachHintTextVisibility
import app.eldavex.enableLinkMovement
import app.eldavex.findHelperTextView
import app.eldavex.inflateLayout
import app.eldavex.setFieldError
import app.eldavex.setTextOrHide

/**
 * In the init block the name eventBase means the constructor parameter, not the property, so a
 * non-null value is written into the fragment arguments under EVENT_BASE_KEY.
 */
abstract class BaseFormFragment(layoutRes: Int, eventBase: String?) : BaseFragment<LoginViewModel>(layoutRes) {

    /**
     * Read from and written to the fragment arguments through the stringArgument delegate. It is
     * the prefix for analytics event names, and handleLinkAction reassigns it when the user moves
     * to another flow.
     */
    protected var eventBase: String? by stringArgument(EVENT_BASE_KEY)

    /**
     * Holds the last keyboard state the listener reported, so focus is cleared only when the
     * keyboard goes from visible to hidden and not on every layout pass.
     */
    private var keyboardIsVisible = false
    private var keyboardVisibilityListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Points at the most recently rendered proceed button, so the IME Done action on a text field
     * can click it.
     */
    private var proceedButton: MaterialButton? = null
    /**
     * Keyed by FormInput.key, so a later field with the same key replaces the earlier one. Only
     * text, number and password fields are added, so checkboxes never receive field errors.
     */
    private val validationViewMap = HashMap<String, TextInputLayout>()

    /**
     * Holds the collectors launched while rendering buttons and countdown text, so
     * clearValidationState can cancel them all at once.
     */
    private val observeJobs = arrayListOf<Job>()

    companion object {
        private const val EVENT_BASE_KEY = "event_base_key"
        // Formatted in UTC from a millisecond count, so a timer value of 125 seconds becomes
        // 125000 ms and prints as "02:05".
        private const val COUNTDOWN_PATTERN = "mm:ss"
    }

    init {
        eventBase?.let {
            addArguments(bundleOf(EVENT_BASE_KEY to it))
        }
    }

    override val viewModel: LoginViewModel by fragmentViewModel()

    /**
     * Returns a new list each time, so callers iterate over a snapshot rather than the live map
     * values.
     */
    protected val validationViews: List<TextInputLayout> get() = validationViewMap.values.toList()

    /**
     * Views are added in this order: inputs, form links, the proceed button (only when the result
     * is Proceed), the OTP section, then the non-form links. The proceed button gets a bottom
     * margin only when the response has no resend label.
     */
    protected suspend fun renderAuthResponse(container: LinearLayout, authResponse: AuthenticationResponse) {
        authResponse.formInputs?.let {
            renderFormInputs(container, it)
        }

        renderLinks(container, getFormLinks(authResponse.links))

        if (authResponse.authenticationResult == AuthenticationResult.Proceed) {
            renderProceedButton(
                container,
                authResponse.proceedLabel.orEmpty(),
                authResponse.resendLabel == null,
                authResponse.renderType,
                authResponse.formInputs.orEmpty()
            )
        }

        renderOtpSection(container, authResponse)

        renderLinks(container, getNonFormLinks(authResponse.links))
    }

    protected suspend fun renderSimpleText(container: LinearLayout, label: String) {
        (container.inflateLayout(R.layout.item_simple_text, false).also { container.addView(it) } as TextView).apply {
            text = viewModel.translateArgsSuspend(label)
        }
    }

    /**
     * Renders nothing unless the render type is Otp. The resend label is passed only when
     * resendable is exactly true, so a null resendable hides the resend button.
     */
    private suspend fun renderOtpSection(container: LinearLayout, response: AuthenticationResponse) {
        val message = response.validation?.getValidationMessage()

        if (response.renderType == RenderType.Otp) {
            renderOtpInput(
                container = container,
                validation = message,
                otpLabels = response.labelParams,
                resendLabel = response.resendLabel?.takeIf { response.resendable == true }
            )
        }
    }

    /**
     * Each field is pre-filled from viewModel.inputValues by its key. Form types other than text,
     * number, password and checkbox produce no view.
     */
    private suspend fun renderFormInputs(container: LinearLayout, inputs: List<FormInput>) {
        val values = viewModel.inputValues

        inputs.forEach {
            when (it.type) {
                FormType.Text,
                FormType.Number,
                FormType.Password -> renderTextInput(
                    container = container,
                    input = it,
                    value = values[it.key]
                )
                FormType.Checkbox -> renderCheckbox(
                    container = container,
                    input = it,
                    value = values[it.key]
                )
                else -> Unit
            }
        }
    }

    /**
     * Title clicks go to handleLinkAction. The subtitle gets the translated description, or null
     * when the link has none.
     */
    private suspend fun renderLinks(container: LinearLayout, links: List<Link>) {
        links.forEach { link ->
            (container.inflateLayout(R.layout.item_link, false).also { container.addView(it) } as LinearLayout).apply {
                gravity = link.getAlignmentGravity()
                findViewById<TextView>(R.id.title).run {
                    text = viewModel.translateArgsSuspend(link.label)
                    setOnClickListener { handleLinkAction(link) }
                }

                findViewById<TextView>(R.id.subtitle).setTextOrHide(link.descriptionLabel?.let { viewModel.translateArgsSuspend(it) })
            }
        }
    }

    private suspend fun renderTextInput(container: LinearLayout, input: FormInput, value: String?) {
        (container.inflateLayout(R.layout.item_text_input, false).also { container.addView(it) } as TextInputLayout).apply {
            val valueView = findViewById<TextInputEditText>(R.id.text_input)

            helperText = input.descriptionLabel?.let { viewModel.translateChars(it) }
            findHelperTextView()?.enableLinkMovement()

            hint = viewModel.translateArgsSuspend(input.label.orEmpty())

            applyFormInput(input)
            // Only optional fields get the translated "sg.ui.optional" text attached next to the
            // hint.
            if (!input.required) {
                attachHintTextVisibility(viewModel.translateArgsSuspend("sg.ui.optional"), valueView)
            }

            valueView.updateFormInput(input, value)

            // Blank text is not sent from this listener, so clearing a field reaches the view
            // model only through the focus-loss listener below. That listener sends the value with
            // its prefix removed and passes true as the third argument.
            valueView.addTextChangeListener { text ->
                val stripped = input.removePrefix(text)

                if (text.isNotBlank()) {
                    viewModel.updateInput(input.key, stripped)
                }
            }

            // Done clicks the proceed button only while canProceed is true, but returns true
            // either way, so the keyboard's default Done handling never runs. Other actions return
            // false and keep the default behaviour.
            valueView.setOnEditorActionListener { _, id, _ ->
                when (id) {
                    EditorInfo.IME_ACTION_DONE -> {
                        if (viewModel.canProceed.value) {
                            proceedButton?.performClick()
                        }
                        true
                    }
                    else -> false
                }
            }

            valueView.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    viewModel.updateInput(input.key, input.removePrefix(valueView.text.toString()), true)
                }
            }

            // Registers the layout so showValidationErrors can later set an error on this field by
            // its key.
            validationViewMap[input.key] = this
        }
    }

    private suspend fun renderCheckbox(container: LinearLayout, input: FormInput, value: String?) {
        (container.inflateLayout(R.layout.item_checkbox, false).also { container.addView(it) } as MaterialCheckBox).apply {
            // The box is checked when the stored value is non-blank. Checking it stores
            // input.value, and unchecking stores an empty string.
            isChecked = !value.isNullOrBlank()
            text = viewModel.translateChars(input.label.orEmpty())
            enableLinkMovement()
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.updateInput(input.key, if (isChecked) input.value.orEmpty() else "")
            }
        }
    }

    /**
     * The button text is translated with the resend types as arguments. A click requests a resend
     * using the first type, and the button is enabled only while the timer is at or below zero,
     * that is, after the countdown ends.
     */
    private suspend fun renderSecondaryButton(container: LinearLayout, label: String, resendTypes: List<String>?) {
        (container.inflateLayout(R.layout.item_secondary_button, false).also { container.addView(it) } as MaterialButton).apply {
            text = viewModel.translateListSuspend(label, resendTypes)

            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = container.context.getSpaceDouble()
            }


            setOnClickListener {
                requestOtpResend(viewModel.detectInputType(resendTypes?.firstOrNull()))
            }

            val countdown = viewModel.timer

            // launchWhenResumed pauses collection while the view is not resumed. The job is added
            // to observeJobs so it can be cancelled before the view is rebuilt.
            observeJobs += viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                countdown.collect { time ->
                    isEnabled = time <= 0
                }
            }
        }
    }

    private suspend fun renderMessage(container: LinearLayout, validation: ValidationMessage?) {
        (container.inflateLayout(R.layout.item_simple_text, false).also { container.addView(it) } as TextView).apply {

            val countdownFormat = SimpleDateFormat(COUNTDOWN_PATTERN, Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }

            val color = getColor(container.context, R.color.titleColor)

            // The first label parameter is shown highlighted as the contact value; it is an empty
            // string when there is none.
            val emailOrPhoneNumber = validation?.labelParams?.firstOrNull() ?: ""

            val countdown = viewModel.timer

            observeJobs += viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                countdown.collect { countdownTime ->
                    val countdownValue = countdownFormat.format(countdownTime * 1_000)

                    // At zero or below the expired text is shown. Otherwise the countdown text is
                    // built and both the contact value and the "mm:ss" value are coloured with
                    // titleColor.
                    if (countdownTime <= 0) {
                        text = viewModel.translateArgsSuspend("sg.ui.sso.otp.timer_expired", emailOrPhoneNumber)
                    } else {
                        text = viewModel
                            .translateArgsSuspend("sg.ui.sso.otp.timer_countdown", emailOrPhoneNumber, countdownValue)
                            .applySpan(emailOrPhoneNumber, ForegroundColorSpan(color))
                            .applySpan(countdownValue, ForegroundColorSpan(color))
                    }
                }
            }
        }
    }

    /**
     * The resend button is added above the message. The validation's label parameters take
     * priority over the response's labelParams as the resend types.
     */
    private suspend fun renderOtpInput(container: LinearLayout, validation: ValidationMessage?, otpLabels: List<String>?, resendLabel: String?) {
        resendLabel?.let {
            renderSecondaryButton(container, it, validation?.labelParams ?: otpLabels)
        }
        renderMessage(container, validation)
    }

    private suspend fun renderProceedButton(
        container: LinearLayout,
        label: String,
        addBottomMargin: Boolean,
        renderType: RenderType?,
        formInputs: List<FormInput>
    ) {
        (container.inflateLayout(R.layout.item_primary_button, false).also { container.addView(it) } as MaterialButton).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                val double = container.context.getSpaceDouble()
                topMargin = double
                if (addBottomMargin) {
                    bottomMargin = double
                }
            }

            text = viewModel.translateArgsSuspend(label)
            setOnClickListener { onProceed(renderType, formInputs) }
            // The button starts disabled and is enabled only when canProceed emits true, so it
            // cannot be clicked before the view model reports the form is valid.
            isEnabled = false

            proceedButton = this

            val canProceed = viewModel.canProceed
            observeJobs += viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                canProceed.collect {
                    proceedButton?.isEnabled = it
                }
            }
        }
    }

    /**
     * The default only submits through the view model; the render type and inputs are given so
     * subclasses can branch on them.
     */
    protected open fun onProceed(renderType: RenderType?, formInputs: List<FormInput>) {
        viewModel.submitInput()
    }

    /**
     * Hides the keyboard, then sends an analytics event only when eventBase is set. Choosing the
     * current function sends eventBase plus the suffix from adjustSuffixFor. Forgot-password and
     * registration (the latter only while in Login) send fixed events and change eventBase for
     * later events. The view model switches to the link's function in every case.
     */
    private fun handleLinkAction(link: Link) {
        requireActivity().hideKeyboard(requireView())

        eventBase?.let {
            when (link.function) {
                viewModel.authenticationFunction -> viewModel.sendEvent(it + viewModel.adjustSuffixFor(it))
                AuthenticationFunction.LoginForgotPassword -> {
                    viewModel.sendEvent("login_forgot_pass")
                    eventBase = "login_forgot_pass"
                }
                AuthenticationFunction.Registration -> if (viewModel.authenticationFunction == AuthenticationFunction.Login) {
                    viewModel.sendEvent("login_create_account")
                    eventBase = "create_account"
                }
                else -> Unit
            }
        }

        viewModel.onAuthenticationFunctionChanged(link.function)
    }

    /**
     * Resets the view model state before sending "<eventBase>_otp_resend". The resend_type
     * parameter is sent only when an input type was detected.
     */
    private fun requestOtpResend(inputType: String?) {
        viewModel.resetState()

        eventBase?.let { eventBase ->
            viewModel.sendEvent(
                eventName = "${eventBase}_otp_resend",
                params = inputType?.let { mapOf("resend_type" to it) }
            )
        }
    }

    /**
     * Every registered field gets setFieldError, with null when the map has no entry for its key
     * or the entry's list is empty, so fields without an error in this emission get null rather
     * than keeping their last value.
     */
    private suspend fun showValidationErrors(validationErrors: Map<String, List<ValidationMessage>?>?) {
        validationViewMap.forEach { (key, textInputLayout) ->
            val error = validationErrors?.get(key)?.firstOrNull()?.let { error ->
                viewModel.translateListSuspend(error.label, error.labelParams)
            }
            textInputLayout.setFieldError(error)
        }
    }

    /**
     * Afterwards, previously rendered fields no longer receive validation errors, and their button
     * and countdown collectors stop.
     */
    protected fun clearValidationState() {
        validationViewMap.clear()
        observeJobs.cancelAll()
    }

    /**
     * Registration needs an Activity, so a non-Activity context leaves keyboardVisibilityListener
     * null and onDetach skips unregistering. Clearing focus on hide fires each field's focus-loss
     * listener, which pushes its current value.
     */
    override fun onAttach(context: Context) {
        // keyboard listener must be registered only on activity
        if (context is Activity) {
            keyboardVisibilityListener = requireActivity().registerKeyboardVisibilityListener { visible ->
                // only after an visible to invisible transition occurs, we must clear all input focus
                if (!visible && keyboardIsVisible) {
                    validationViews.forEach { it.clearFocus() }
                }

                keyboardIsVisible = visible
            }
        }
        super.onAttach(context)
    }

    /**
     * Drops field references and cancels collectors before the view is destroyed, so no job keeps
     * writing to views that are gone.
     */
    override fun onDestroyView() {
        clearValidationState()
        super.onDestroyView()
    }

    /**
     * Removes the listener added in onAttach, using the same Activity it was registered on.
     */
    override fun onDetach() {
        keyboardVisibilityListener?.let {
            requireActivity().unregisterKeyboardVisibilityListener(it)
        }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val validation = viewModel.validation

        // This collector is not added to observeJobs, so clearValidationState does not cancel it;
        // it runs until the view lifecycle scope ends.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            validation.collect(::showValidationErrors)
        }

    }
}
