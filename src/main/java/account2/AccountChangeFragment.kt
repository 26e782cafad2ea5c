/*
 * A fragment that shows a server-driven form for changing one account field, reusing the form
 * rendering of BaseFormFragment. Its second constructor puts the change function and the field key
 * into the arguments bundle. While the fragment is attached it switches the activity to resize for
 * the keyboard, and it restores the saved mode on detach. Once the view exists it collects the
 * view model's responses while resumed and rebuilds the content for each one. It sends analytics
 * events at most once per name and reports the outcome as a fragment result.
 */
package account2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics2.addSentEvent
import analytics2.hasSentEvent
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.coroutineScope
import app.asset.FragmentProvider
import app.asset.FragmentViewModelFactoryProvider
import app.asset.OwnerViewModelStoreProvider
import app.asset.hideKeyboard
import app.asset.setStatusBarColor
import app.base.ui.BackPressHandler
import app.di.session.countPasswordInputs
import loginform.BaseFormFragment
import app.login.viewmodel.LoginViewModel
import app.login.viewmodel.LoginViewModelFactory
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.RenderType
import javax.inject.Inject
import nl.wellaria.hdaustria.R

open class AccountChangeFragment : BaseFormFragment, BackPressHandler {
    /**
     * The factory lambda reads the lateinit viewModelFactory only when the view model is first
     * created, so nothing may touch viewModel before the injection in onViewCreated.
     */
    override val viewModel: LoginViewModel by createViewModelLazy(
        LoginViewModel::class,
        OwnerViewModelStoreProvider(FragmentProvider(this)),
        FragmentViewModelFactoryProvider({ viewModelFactory }, this, arguments)
    )

    @Inject
    lateinit var viewModelFactory: LoginViewModelFactory

    constructor() : super(R.layout.fragment_account_change, null)

    constructor(changeKey: String, eventBase: String?) : super(
        R.layout.fragment_account_change,
        eventBase
    ) {
        // Any arguments already present are kept, and the two keys are added to them.
        arguments = (arguments ?: Bundle()).apply {
            putSerializable("key_function", AuthenticationFunction.Change)
            putString("key_field", changeKey)
        }
    }

    override fun onProceed(type: RenderType?, formInputs: List<FormInput>) {
        super.onProceed(type, formInputs)
        // The password count picks the event suffix below: OTP forms get "_otp", forms with
        // exactly 1 or 3 password inputs get "_update", and any other count leaves onProceed
        // through the else branch without sending an event.
        val passwordCount = formInputs.countPasswordInputs()
        eventBase?.let {
            val suffix = when {
                (type == RenderType.Otp) -> "_otp"
                (passwordCount == UPDATE_FIELD_PASSWORD_INPUT_COUNT ||
                        passwordCount == UPDATE_PASSWORD_PASSWORD_INPUT_COUNT) -> "_update"
                else -> return
            }
            // For example, an eventBase of "x" with three password inputs gives "x_update", and
            // hasSentEvent stops it from being sent again.
            val event = it + suffix
            if (hasSentEvent(event).not()) {
                viewModel.sendEvent(event)
                addSentEvent(event)
            }
        }
    }

    private var keyboardVisibilityListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var keyboardIsVisible = false
    private fun saveSoftInputMode(mode: Int) {
        val bundle = arguments ?: Bundle()
        bundle.putInt(SOFT_INPUT_MODE_KEY, mode)
        arguments = bundle
    }

    /**
     * The fallback applies only when arguments is null, because Bundle.getInt returns 0 for a
     * missing key.
     */
    private fun getSavedSoftInputMode() = arguments?.getInt(SOFT_INPUT_MODE_KEY)
        ?: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN

    override fun onAttach(context: Context) {
        // Remember the activity's soft input mode and resize for the keyboard while attached
        (context as? Activity)?.let {
            // The current mode is saved before it is overwritten, so onDetach can put back the
            // activity's own value.
            saveSoftInputMode(it.window.attributes.softInputMode)
            it.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        (context as? Activity)?.window?.setSoftInputMode(getSavedSoftInputMode())
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection has to come before super.onViewCreated and before any use of viewModel.
        ExApplication.appComponent().inject(this)
        super.onViewCreated(view, savedInstanceState)
        setStatusBarColor(R.color.barBackground)
        view.findViewById<ImageView>(R.id.toolbar_icon).setOnClickListener {
            requireActivity().hideKeyboard(view)
            parentFragmentManager.popBackStack()
        }
        observeResponses(
            view.findViewById(R.id.toolbar_title),
            view.findViewById(R.id.content)
        )
    }

    private fun observeResponses(
        toolbarTitle: TextView,
        loginContent: LinearLayout,
    ) {
        val responses = viewModel.proceedResponse
        // Collection is tied to the view lifecycle and is suspended whenever the fragment is not
        // resumed.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            responses.collect {
                // Each response replaces the whole form, so the views and validation state from
                // the previous step are cleared first.
                loginContent.removeAllViews()
                clearValidationState()
                // A response without a label sets the title to null, which clears it.
                toolbarTitle.text = it.label?.let { id -> viewModel.translateArgsSuspend(id) }
                it.descriptionLabel?.let { label ->
                    renderSimpleText(loginContent, label)
                }
                renderAuthResponse(loginContent, it)
            }
        }

    }


    override fun sendLoginResult(updated: Boolean) {
        // Listeners for "update_field_request" on the same fragment manager receive whether the
        // field was updated.
        setFragmentResult("update_field_request", bundleOf("field_updated_key" to updated))
    }

    private companion object {
        const val SOFT_INPUT_MODE_KEY = "soft_input_mode_key"
        const val UPDATE_FIELD_PASSWORD_INPUT_COUNT = 1
        const val UPDATE_PASSWORD_PASSWORD_INPUT_COUNT = 3
    }
}
