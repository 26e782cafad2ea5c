/*
 * Shows one consent setting as a title, switch and description, and sends switch changes to
 * GdprSettingViewModel. The consent id travels from newInstance through the arguments to
 * onViewCreated, which hands it to the view model. Each model the view model publishes is bound to
 * the views, and the switch listeners are reattached so they see that model.
 */
package gdpr.settings

import analytics2.TrackedEvent
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.asset.ConsentEvent
import app.asset.ViewModelFactoryProvider
import app.di.ViewIds
import app.provision.ProvisionCallback
import app.norvator.tv.norvator.common.DialogsFactory
import app.ui.openNotificationSettings
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import io.reactivex.disposables.Disposable
import tv.norvator.norvator_components.FontImageView

class GdprConfigureFragment : Fragment(R.layout.fragment_gdpr_configure_setting), TrackedEvent {

    private val viewModel by viewModels<GdprSettingViewModel>(factoryProducer = ViewModelFactoryProvider)

    private var navigator: ProvisionCallback? = null
    private var dialogDisposable: Disposable? = null

    override val eventType = ""


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host is not a ProvisionCallback, so the close button then does
        // nothing.
        navigator = context as? ProvisionCallback
    }

    override fun onDetach() {
        super.onDetach()

        navigator = null
        dialogDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<FontImageView>(ViewIds.closeButton)
            .setOnClickListener(::onCloseClicked)

        // Bound to the view lifecycle, so bindSetting only runs while the view exists and its
        // view!! calls hold.
        viewModel.setting.observe(viewLifecycleOwner) {
            bindSetting(it)
        }

        // requireArguments throws without arguments; a missing id reaches initConsent as null and
        // nothing is fetched.
        val consentId = requireArguments().getString(kConsentId)
        viewModel.initConsent(consentId)
    }

    private fun onCloseClicked(v: View) {
        navigator?.reset()
    }

    private fun bindSetting(model: GdprSettingModel) {
        view!!.findViewById<AppCompatTextView>(ViewIds.settingTitle).text = model.name
        view!!.findViewById<SwitchMaterial>(ViewIds.settingSwitch).text = model.name
        // This is set before isEnabled. The previous model's listener is detached first, so it
        // does not react to this change.
        view!!.findViewById<SwitchMaterial>(ViewIds.settingSwitch).setOnCheckedChangeListener(null)
        view!!.findViewById<SwitchMaterial>(ViewIds.settingSwitch).isChecked = model.isAllowed
        // The "messaging" switch is always enabled; any other switch is enabled only for opt-in
        // consents.
        view!!.findViewById<SwitchMaterial>(ViewIds.settingSwitch).isEnabled = model.id == "messaging" || model.optIn
        view!!.findViewById<TextView>(ViewIds.settingDescription).text = model.description
        bindSwitchListeners(model)
    }

    private fun bindSwitchListeners(model: GdprSettingModel) {
        // Only consents with an opt-out confirm label get this click handler: it shows the confirm
        // dialog, stores the result, then opens the notification settings on API 21 and above.
        model.optOutConfirmLabel?.let { descriptionKey ->
            view!!.findViewById<SwitchMaterial>(ViewIds.settingSwitch).setOnClickListener { v ->
                lifecycleScope.launch {
                    // Any dialog result other than ConsentEvent.AllowEvent counts as not allowed.
                    val isAllowedAfterDisplay =
                        DialogsFactory.time(
                            requireActivity(),
                            model.name,
                            DialogsFactory.buildOptOutDialog(descriptionKey)
                        ) == ConsentEvent.AllowEvent
                    viewModel.setAllowed(isAllowedAfterDisplay)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        requireContext().openNotificationSettings()
                }
            }
        }

        // For "messaging" the switch is put back to the bound model's state. For other consents
        // the switch is disabled while the change is sent, so further toggles are ignored until a
        // new model is bound; if no response comes back, no model follows and the switch stays
        // disabled.
        view!!.findViewById<SwitchMaterial>(ViewIds.settingSwitch).setOnCheckedChangeListener { switch, isChecked ->
            if (model.id == "messaging") switch.isChecked = model.isAllowed
            else if (switch.isEnabled) {
                switch.isEnabled = false
                viewModel.setAllowed(isChecked)
            }
        }
    }

    companion object {

        private const val kConsentId = "consentId"

        /**
         * onViewCreated reads the id back from the arguments under kConsentId.
         */
        fun newInstance(consentId: String): GdprConfigureFragment {
            val args = bundleOf(
                kConsentId to consentId
            )
            return GdprConfigureFragment().apply {
                arguments = args
            }
        }
    }
}
