/*
 * Shows an about screen in which labels come from the translator, contact values and the
 * environment line come from DeveloperInformationViewModel, and the version comes from the
 * injected VersionInfo. onViewCreated injects dependencies and then binds click listeners, contact
 * values and labels in that order. Repeated taps on the developer label are counted in
 * devClicksCount and eventually open DevActionsDialog. The licences button logs an analytics event
 * through the view model and opens a bundled HTML page. The toolbar home item pops this fragment
 * off the back stack.
 */
package developer

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import app.activity.BaseActivity
import app.eldavex.setTextOrHide
import app.base.ui.BackPressHandler
import app.settings.VersionInfo
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.webpage.WebPageActivity

import base.BaseToolbarFragment

import com.google.android.material.button.MaterialButton

import javax.inject.Inject

import nl.wellaria.hdaustria.R

class DeveloperInformationFragment: BaseToolbarFragment(), BackPressHandler {

    /**
     * Lazy, so the translation is looked up on first access rather than at construction.
     */
    override val title: String by lazy { DialogsFactory.translator.translateFormat("sg.ui.settings.developer_details") }

    override val contentLayoutRes: Int? = R.layout.published_developer_information

    private val viewModel: DeveloperInformationViewModel by viewModels { ExApplication.component.viewModelFactory() }

    override val eventType: String
        get() = "developerinformation_page"

    @Inject
    lateinit var buildInfoProvider: VersionInfo

    /**
     * Tap counter for the hidden developer menu. It lives only as long as this fragment instance
     * and is reset after the menu opens.
     */
    private var devClicksCount: Int = 0

    /**
     * Holds the last countdown toast so the next tap can cancel it, which stops toasts from
     * queueing up.
     */
    private var countToast: Toast? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection must happen before bindAboutLabels reads the lateinit buildInfoProvider;
        // otherwise that read throws UninitializedPropertyAccessException.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        bindContactDetails()
        bindAboutLabels()
    }


    private fun bindAboutLabels() {
        requireView().findViewById<TextView>(R.id.textVersion).text = buildInfoProvider.fullVersionName
        requireView().findViewById<TextView>(R.id.textEditor).text = translator.translateFormat("sg.ui.about.publisher.label")
        requireView().findViewById<TextView>(R.id.textHeadOffice).text = translator.translateFormat("sg.ui.about.head_office.label")
        requireView().findViewById<TextView>(R.id.textElectronicAddress).text = translator.translateFormat("sg.ui.about.email.label")
        requireView().findViewById<TextView>(R.id.textHsp).text = translator.translateFormat("sg.ui.about.service_provider.label")
        requireView().findViewById<TextView>(R.id.textDeveloper).text = translator.translateFormat("sg.ui.about.developer.label")
        requireView().findViewById<TextView>(R.id.textDeveloperContent).text = translator.translateFormat("sg.ui.about.sg.label")
        requireView().findViewById<TextView>(R.id.textPlayServices).text = translator.translateFormat("sg.ui.device.play_service.support")
        requireView().findViewById<TextView>(R.id.textServiceDelivery).text = translator.translateFormat("sg.ui.about.service_delivery.label")
        requireView().findViewById<TextView>(R.id.textPlatform).text = translator.translateFormat("sg.ui.about.norvator.label")
        requireView().findViewById<TextView>(R.id.textEnvironment).text = translator.translateFormat("sg.ui.about.environment.label")
        requireView().findViewById<MaterialButton>(R.id.buttonLicences).text = translator.translateFormat("sg.ui.about.licences.label")

        // The Play Services notice is hidden when the services are available and shown only when
        // they are not.
        requireView().findViewById<TextView>(R.id.textPlayServices).isGone = isPlayServicesAvailable

        requireView().findViewById<TextView>(R.id.textEnvironmentContent).setTextOrHide(viewModel.getAccountToken())
        // The label copies the visibility of its value view after setTextOrHide has run, so the
        // two show or hide together. This line must stay after the line above.
        requireView().findViewById<View>(R.id.textEnvironment).isVisible = requireView().findViewById<View>(R.id.textEnvironmentContent).isVisible

    }

    private fun bindContactDetails() {
        requireView().findViewById<TextView>(R.id.textEditorContent).text = viewModel.getEditorContent()
        requireView().findViewById<TextView>(R.id.textHeadOfficeContent).text = viewModel.getHeadOfficeContent()
        requireView().findViewById<TextView>(R.id.textElectronicAddressContent).setTextOrHide(viewModel.getElectronicAddressContent())
        // Same pairing as the environment row: the label follows whatever visibility setTextOrHide
        // left on the address value.
        requireView().findViewById<View>(R.id.textElectronicAddress).isVisible = requireView().findViewById<View>(R.id.textElectronicAddressContent).isVisible
        requireView().findViewById<TextView>(R.id.textHspContent).text = viewModel.getHspContent()
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.textDeveloper).setOnClickListener { onDeveloperLabelClick(it) }
        requireView().findViewById<MaterialButton>(R.id.buttonLicences).setOnClickListener { onLicencesButtonClick(it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDeveloperLabelClick(view: View) {
        handleDevClicks()
    }

    /**
     * Trace: taps 1 and 2 only increment the counter (4 and 3 clicks left), tap 3 toasts "Left 2",
     * tap 4 toasts "Left 1" and raises the count to 4, and tap 5 matches CLICKS_MIN, opens the
     * menu and resets to 0. So five taps are needed in total.
     */
    private fun handleDevClicks() {
        countToast?.cancel()
        when (devClicksCount) {
            CLICKS_MIN -> {
                // The cast assumes the host activity is a BaseActivity; any other host throws
                // ClassCastException here.
                DevActionsDialog.createDialog(requireActivity() as BaseActivity).show()
                devClicksCount = 0
            }

            else -> {
                val clicksLeft = CLICKS_MIN - devClicksCount
                if (clicksLeft < 3) {
                    // The message recomputes the same value as clicksLeft, so it shows 2 or 1.
                    countToast = Toast.makeText(requireContext(), "Left ${CLICKS_MIN - devClicksCount}", Toast.LENGTH_SHORT)
                    countToast?.show()
                }
                devClicksCount++
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLicencesButtonClick(view: View) {
        openLicences()
    }

    private fun openLicences() {
        // The analytics event is logged before the page is launched, on every tap, even if the
        // page fails to open.
        viewModel.showOpenSourceLicences()
        WebPageActivity.start(requireContext(), "file:///android_asset/licenses.html")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Home pops this fragment and returns true to consume the event. Other items fall
            // through to the superclass.
            android.R.id.home -> {
                parentFragmentManager.popBackStack()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The count at which the next tap opens the menu. Because the check happens before
         * incrementing, the menu needs CLICKS_MIN + 1 taps.
         */
        private const val CLICKS_MIN = 4
    }


}
