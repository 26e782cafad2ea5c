/*
 * Shows the parental-control settings screen: a switch that turns protection on or off, plus
 * change-PIN and parental-guidance entries that are visible only while protection is on. Every
 * action opens the PIN screen through one registered activity-result contract. The result comes
 * back to deliverPinResult, which runs the doOnResult callback carried in the request, and
 * handlePinResult either runs the success action or just hides progress. The switch state is
 * driven by the view model's pcEnabled LiveData, so views are bound before observing, and
 * observing starts before loadPcState posts a value.
 */
package app.di.settings

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import app.asset.ViewModelFactoryProvider
import app.asset.observeLiveData
import app.base.ui.BackPressHandler
import app.base.ui.ComponentNavigator
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import base.BaseToolbarFragment
import nl.wellaria.hdaustria.R
import norvaren.NorvaRenContract
import norvaren.PinAction
import norvaren.PinContractData
import norvaren.PinResultCode
import norvaren.PinResultData

class ParentalControlFragment : BaseToolbarFragment(), BackPressHandler {
    private val pcViewModel by viewModels<ParentalControlViewModel>(
        { this@ParentalControlFragment },
        factoryProducer = ViewModelFactoryProvider
    )

    lateinit var parentalControlSwitch: SwitchCompat
    lateinit var changePinView: TextView
    lateinit var setParentalGuidanceView: TextView
    lateinit var progressbar: ContentLoadingProgressBar

    override val title by lazy { translator.translate("sg.ui.account.parentalcontrol") }
    override val eventType: String = "parentalcontrol_page"

    override fun handleBackPress(): Boolean {
        return super.handleBackPress()
    }

    /**
     * Registered as a property initializer so it exists before the fragment starts, as AndroidX
     * activity-result registration requires. One contract serves all three actions because each
     * request carries its own callback.
     */
    private val pinContract =
        registerForActivityResult(NorvaRenContract()) { pinResultData ->
            deliverPinResult(pinResultData)
        }

    override val contentLayoutRes: Int = R.layout.parental_control_activity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
        observeProtectionState()
        setupViews()

        pcViewModel.loadPcState()
    }

    private fun bindViews(view: View) {
        parentalControlSwitch = view.findViewById(R.id.control_switch)
        changePinView = view.findViewById(R.id.change_pin)
        setParentalGuidanceView = view.findViewById(R.id.set_parental_guidance)
        progressbar = view.findViewById(R.id.progress_bar)

        applyLabels()
    }

    private fun applyLabels() {
        parentalControlSwitch.text = translator.translate("sg.ui.account.parentalcontrol")
        changePinView.text = translator.translate("sg.ui.parentalcontrol.pin.change")
        setParentalGuidanceView.text = translator.translate("sg.ui.parentalguidance.title")
    }

    private fun setupViews() {
        bindSwitchListener()
        bindChangePinClick()
        bindGuidanceClick()
    }

    private fun observeProtectionState() {
        // Each posted state also hides progress, since it marks the end of a load or an update.
        // Calling setChecked here fires onSwitchChanged, which returns at once because the view
        // model already holds the same value.
        observeLiveData(pcViewModel.pcEnabled) { protectionEnabled ->
            parentalControlSwitch.setChecked(protectionEnabled)
            changePinView.visibility = if (protectionEnabled) View.VISIBLE else View.GONE
            setParentalGuidanceView.visibility = if (protectionEnabled) View.VISIBLE else View.GONE
            setProgressVisible(false)
        }
    }

    private fun bindSwitchListener() {
        parentalControlSwitch.setOnCheckedChangeListener(::onSwitchChanged)
    }

    /**
     * Returns early when the switch already matches the view model, which is the case for changes
     * made by the observer and by the revert below. Example: protection is off and the user taps
     * on, so isChecked is true and differs from false. The PIN screen opens and the switch flips
     * back to off. Only a successful verification calls updateParentalControl(true), and the
     * observer then checks the switch.
     */
    private fun onSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        val currentValue = pcViewModel.isPcEnabledValue()
        if (currentValue == isChecked) return

        setProgressVisible(true)

        // withoutAnyConditions is set only for the toggle; the change-PIN and guidance requests
        // leave it at its default.
        val data = PinContractData(
            PinAction.VERIFY,
            withoutAnyConditions = true,
            doOnResult = {
                handlePinResult(it) {
                    // isChecked is captured from the original tap, so the requested state is
                    // applied even though the switch was reverted in the meantime.
                    setParentalControlEnabled(isChecked)
                }
            })

        pinContract.launch(data)
        // Revert the toggle until the PIN is verified; the observer sets the final state.
        button.setChecked(!isChecked)
    }

    private fun bindChangePinClick() {
        changePinView.setOnClickListener(::onChangePinClicked)
    }

    private fun onChangePinClicked(v: View) {
        // Tracked on click, before the PIN result is known.
        analyticsTracker.trackAccess("norvaren_page")

        val data = PinContractData(
            PinAction.CHANGE,
            doOnResult = {
                handlePinResult(it) {
                    setProgressVisible(false)
                }
            })

        pinContract.launch(data)
    }

    private fun bindGuidanceClick() {
        setParentalGuidanceView.setOnClickListener(::onGuidanceClicked)
    }

    private fun onGuidanceClicked(v: View) {
        val data = PinContractData(
            PinAction.VERIFY,
            doOnResult = { result ->
                handlePinResult(result) {
                    // The guidance page is tracked and opened only after a successful
                    // verification, not on click.
                    analyticsTracker.trackAccess("parentalguidance_page")
                    navigateToComponent(SingleComponentType.PARENTAL_GUIDANCE)
                    setProgressVisible(false)
                }
            }
        )
        pinContract.launch(data)
    }

    /**
     * Any other result code only hides progress, leaving the toggle in its reverted state.
     */
    private fun handlePinResult(result: PinResultCode, onResult: () -> Unit) {
        when (result) {
            PinResultCode.SUCCESSFUL_VERIFICATION,
            PinResultCode.SUCCESSFUL_CHANGE -> onResult()

            else -> setProgressVisible(false)
        }
    }

    private fun deliverPinResult(result: PinResultData) {
        result.doOnResult(result.pinResult)
    }

    private fun setProgressVisible(visible: Boolean) {
        progressbar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setParentalControlEnabled(value: Boolean) {
        pcViewModel.updateParentalControl(value)
    }

    private fun navigateToComponent(type: SingleComponentType) {
        // The enum constant's name serves as the component identifier.
        with(ComponentNavigator) { parentFragmentManager.showFullscreen(FullscreenComponent(type.name), null) }
    }
}
