/*
 * Bottom sheet dialog that shows a translated title and subtitle taken from a DialogModel stored
 * in its arguments, plus one or two action buttons. For the two sign-in prompts, the buttons come
 * from SignInViewModel.loadButtons inside a lifecycleScope coroutine; the register prompt shows
 * only a submit button. Tapping a button posts its LogAction as a fragment result under
 * "logAction", asks the view model to track it, then dismisses the sheet. The translator is
 * injected in onViewCreated before bindContent reads it, so that order must stay.
 */
package app.login.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.asset.FragmentProvider2
import app.asset.ViewModelFactoryProvider
import app.asset.ViewModelStoreGetter
import app.eldavex.expandSheet
import app.eldavex.limitSheetWidth
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import java.io.Serializable

/**
 * A public no-argument constructor is needed so the fragment framework can recreate the sheet; the
 * model therefore travels in arguments.
 */
class LoginActionsBottomSheet() : BottomSheetDialogFragment() {

    enum class LogAction {
        SIGN_IN_TVAPI, SIGN_IN_SAPI, REGISTER, SUBMIT
    }

    lateinit var translator: Translator
    /**
     * Built lazily, so nothing is created until loadButtons or trackLogAction first touches it.
     */
    private val viewModel by createViewModelLazy(
        SignInViewModel::class,
        ViewModelStoreGetter(FragmentProvider2(this)),
        factoryProducer = ViewModelFactoryProvider
    )

    /**
     * Serializable so instances fit in the arguments Bundle; SignInPrompt and SignInRequiredPrompt
     * carry identical keys and take the same branch in bindContent.
     */
    sealed class DialogModel(val titleLabel: String, val subtitleLabel: String) : Serializable {
        object SignInPrompt : DialogModel("sg.ui.signin.title", "sg.ui.signin.required")
        object SignInRequiredPrompt : DialogModel("sg.ui.signin.title", "sg.ui.signin.required")
        object RegisterPrompt : DialogModel("sg.ui.sso.link.register", "sg.ui.message.confirm.register_without_smartcard")
    }
    data class ButtonsModel(val primary: ButtonModel, val secondary: ButtonModel?) {
        class ButtonModel(val label: String, val logAction: LogAction)
    }

    /**
     * Keeping the model in arguments rather than a field lets it survive recreation through the
     * no-argument constructor.
     */
    constructor(model: DialogModel) : this() {
        arguments = bundleOf(KEY_MODEL to model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.log_in_dialog, container)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, once the dialog exists and can be expanded.
        expandSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before bindContent, since reading the lateinit translator earlier throws
        // UninitializedPropertyAccessException.
        ExApplication.appComponent().inject(this)

        // Throws if there are no arguments, as with the bare constructor, or if the stored value
        // is not a DialogModel.
        val model = requireArguments().get(KEY_MODEL) as DialogModel

        bindContent(view, model)
    }

    override fun getTheme(): Int = R.style.BottomSheetTheme

    private fun bindContent(view: View, model: DialogModel) {
        view.findViewById<View>(R.id.close).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.title).text = translator.translateFormat(model.titleLabel)
        view.findViewById<TextView>(R.id.subtitle).text = translator.translateFormat(model.subtitleLabel)

        val primaryButton = view.findViewById<MaterialButton>(R.id.primary_button)
        val secondaryButton = view.findViewById<MaterialButton>(R.id.secondary_button)

        when (model) {
            is DialogModel.SignInPrompt, is DialogModel.SignInRequiredPrompt -> {
                // loadButtons suspends, so sign-in buttons are set up only after it returns, and
                // the coroutine is cancelled along with the fragment's lifecycle.
                lifecycleScope.launch {
                    val buttons = viewModel.loadButtons()
                    primaryButton.setupButton(buttons.primary.label, buttons.primary.logAction)
                    // A missing secondary leaves that button exactly as the layout defines it.
                    buttons.secondary?.let {
                        secondaryButton.setupButton(it.label, it.logAction)
                    }
                }
            }

            is DialogModel.RegisterPrompt -> {
                primaryButton.setupButton("sg.ui.action.submit", LogAction.SUBMIT)
            }
        }


        // Runs right after binding, before the asynchronously loaded buttons arrive.
        limitSheetWidth()
    }

    /**
     * Each call makes the button visible and replaces any earlier click listener.
     */
    private fun MaterialButton.setupButton(label: String, logAction: LogAction) {
        visibility = View.VISIBLE
        text = translator.translateFormat(label)

        setOnClickListener {
            sendResult(logAction)
        }
    }

    /**
     * The result is posted before dismiss, so a listener on "logAction" receives the enum under
     * "logActionResponse".
     */
    private fun sendResult(logAction: LogAction) {
        setFragmentResult(
            "logAction",
            bundleOf("logActionResponse" to logAction)
        )
        // SUBMIT is ignored by trackLogAction, so register-prompt taps are not tracked.
        viewModel.trackLogAction(logAction)
        dismiss()
    }

    companion object {
        private const val KEY_MODEL = "key_model"
    }
}
