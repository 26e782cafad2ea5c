/*
 * Shows the landing screen and binds its sign-up button, login container, secondary link, demo
 * link, language selector and banner to flows from LandingViewModel. Each binding starts a
 * coroutine tied to the view lifecycle that collects a flow and sets visibility, text, images or
 * click listeners. Picking a language sends a fragment result that makes the view model load
 * translations. Each newTranslationsEvent emission then re-runs the voucher visibility binding.
 * That binding keeps one live collector in voucherVisibilityJob and cancels the old one before
 * starting a new one.
 */
package login.viewmodel

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.asset.ViewModelFactoryProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import app.eldavex.setTextOrHide
import app.di.session.BaseFragment
import app.image.loadImageWith
import app.login.viewmodel.SteppedAuthFragment
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi_login.landing.LandingModel
import app.norvator.tv.norvator.model.tvapi_login.landing.hasVouchers
import com.google.android.material.button.MaterialButton
import kotlin.math.min
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import zalvalor.LanguageChooserFragment

class LandingFragment : BaseFragment<LandingViewModel>(R.layout.landing_page) {

    override val viewModel: LandingViewModel by viewModels(factoryProducer = ViewModelFactoryProvider)

    /**
     * Holds the one running voucher-visibility collector so bindVoucherVisibility can cancel it
     * before launching another; it is null until the first bind.
     */
    private var voucherVisibilityJob: Job? = null

    /**
     * One-shot listener for when the root view has not been laid out yet; it sizes the button
     * after the first layout pass and then removes itself, so later layouts keep the width.
     */
    private inner class LayoutChangeListener (
        val button: MaterialButton
    ) : View.OnLayoutChangeListener {

        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Example: a 1080 px wide view and a 400 px dimension give min(540, 400) = 400 px.
            button.layoutParams.width = min(view.width / 2, resources.getDimensionPixelSize(R.dimen.max_signup_button_width))
            button.requestLayout()
            view.removeOnLayoutChangeListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent from onCreate rather than onViewCreated, so it fires once per fragment instance
        // even when the view is recreated from the back stack.
        viewModel.sendEvent("welcome_shown")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val signup: MaterialButton = view.findViewById(R.id.auth_button)
        val voucher: TextView = view.findViewById(R.id.secondary_link)
        val demo: TextView = view.findViewById(R.id.log_in_demo)

        // A result bundle without "result_chosen_lang" is ignored; a present value triggers
        // loadTranslations.
        parentFragmentManager.setFragmentResultListener("select_lang", this) { _, bundle ->
            bundle.getString("result_chosen_lang")?.let { selectedLang ->
                viewModel.loadTranslations(selectedLang)
            }
        }

        bindLanguageViews(view)

        // The sign-up button takes at most half of the screen width
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            signup.layoutParams.width = min(view.width / 2, resources.getDimensionPixelSize(R.dimen.max_signup_button_width))
            // Assigning layoutParams back to the view makes it request a new layout, so the
            // changed width takes effect on an already laid-out view.
            signup.layoutParams = signup.layoutParams
        } else {
            view.addOnLayoutChangeListener(LayoutChangeListener(signup))
        }

        bindSignupOptions(view, signup, voucher, demo)

        val container: ViewGroup = view.findViewById(R.id.log_in_container)
        bindAuthFunctions(signup, container, voucher, demo)

        val banner: ImageView = view.findViewById(R.id.banner)
        bindBanner(banner)
    }

    /**
     * Ignores the emitted value; each translations event just re-runs the voucher visibility
     * binding for the same views.
     */
    private inner class SignupFlowCollector(private val view: View, private val button: MaterialButton, private val secondaryLink: TextView, private val logInDemo: TextView) : FlowCollector<Unit> {

        override suspend fun emit(unit: Unit) {
            bindVoucherVisibility(view, button, secondaryLink, logInDemo)
        }

    }

    private fun bindSignupOptions(view: View, button: MaterialButton, secondaryLink: TextView, logInDemo: TextView) {
        bindVoucherVisibility(view, button, secondaryLink, logInDemo)

        // launchWhenResumed pauses this collection whenever the view lifecycle drops below
        // resumed.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.newTranslationsEvent.collect(SignupFlowCollector(view, button, secondaryLink, logInDemo))
        }
    }

    private fun bindAuthFunctions(signup: MaterialButton, container: ViewGroup, secondaryLink: TextView, logInDemo: TextView) {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            // Every model emission walks the authentication map again; entries with a null key or
            // value are skipped, and unlisted functions do nothing.
            viewModel.model.collect { landingModel: LandingModel ->
                for (entry in landingModel.authenticationFunctions.entries) {
                    val function: AuthenticationFunction? = entry.key
                    val authenticationFunctionItem: AuthenticationFunctionItem? = entry.value
                    if (function == null || authenticationFunctionItem == null) continue

                    when (function) {
                        AuthenticationFunction.Login -> bindLoginOption(landingModel, container, secondaryLink, signup, View.OnClickListener {
                            viewModel.sendEvent("welcome_login")
                            openAuthenticationFragment(function)
                        })
                        // Register puts its listener on the same signup button that Login uses
                        // when vouchers exist, so the listener set later in map iteration order
                        // replaces the earlier one.
                        AuthenticationFunction.Register -> showButton(signup, signup, View.OnClickListener {
                            viewModel.sendEvent("welcome_create_account")
                            openAuthenticationFragment(function)
                        })
                        AuthenticationFunction.Voucher -> showButton(container, secondaryLink, View.OnClickListener {
                            viewModel.sendEvent("welcome_voucher")
                            openAuthenticationFragment(function)
                        })
                        // Demo authenticates directly without opening a fragment; if
                        // sessionProperties is null, the click returns without doing anything.
                        AuthenticationFunction.Demo -> showButton(logInDemo, logInDemo, View.OnClickListener {
                            viewModel.sendEvent("welcome_free_user")
                            viewModel.authenticate(authenticationFunctionItem.endpoint, landingModel.sessionProperties ?: return@OnClickListener)
                        })
                        else -> {}
                    }
                }
            }
        }
    }

    private fun bindBanner(view: ImageView) {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            // Each banner emission loads the new image into the same ImageView.
            viewModel.banner.collect { view.loadImageWith(it) }
        }
    }

    private fun bindVoucherVisibility(view: View, button: MaterialButton, secondaryLink: TextView, logInDemo: TextView) {
        // Launched with lifecycleScope.launch rather than launchWhenResumed, so unlike the other
        // collectors it is not paused while the fragment is not resumed.
        voucherVisibilityJob?.cancel()
        voucherVisibilityJob = viewLifecycleOwner.lifecycleScope.launch {
            // Emits true when any language is available or the landing model has vouchers. On true
            // it reads the current model once with first() and makes the button visible if there
            // are vouchers, otherwise the root view. Example: no languages and no vouchers give
            // false.
            viewModel.languagesModel.combine(viewModel.model) { languages, landing ->
                languages.availableLanguages.isNotEmpty() || landing.hasVouchers
            }.collect { showVoucherButton ->
                if (showVoucherButton) {
                    // This only sets visibility; the working Login listener is attached in
                    // bindAuthFunctions.
                    (if (viewModel.model.first().hasVouchers) button else view).visibility = View.VISIBLE
                } else {
                    // With nothing to show, the secondary link and demo link are hidden and the
                    // button takes the demo link's text.
                    secondaryLink.visibility = View.GONE
                    button.text = logInDemo.text
                    logInDemo.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Called with the login container as view, the secondary link as voucher and the sign-up
     * button as auth. With vouchers, login moves onto the sign-up button; without them, the
     * container is shown and the link gets the listener.
     */
    private fun bindLoginOption(landingModel: LandingModel, view: View, voucher: View, auth: View, listener: View.OnClickListener) {
        if (landingModel.hasVouchers) {
            showButton(auth, auth, listener)
        } else {
            showButton(view, voucher, listener)
        }
    }

    /**
     * The shown view and the view that gets the listener may differ, as for the login container
     * and its link, or be the same view.
     */
    private fun showButton(container: View, link: View, listener: View.OnClickListener) {
        container.visibility = View.VISIBLE
        link.setOnClickListener(listener)
    }

    private fun bindLanguageViews(view: View) {
        val flag: ImageView = view.findViewById(R.id.flag)
        val country: TextView = view.findViewById(R.id.country)
        val signupLayout: LinearLayout = view.findViewById(R.id.language_selector_layout)

        bindLanguageSelector(signupLayout, flag, country)
    }

    /**
     * The selector is shown only when at least one language is available. Its click listener is
     * replaced on every emission, so the chooser always opens with the latest state.
     */
    private fun bindLanguageSelector(signupLayout: LinearLayout, flag: ImageView, country: TextView) {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.languagesModel.collect { state ->
                signupLayout.visibility = if (state.availableLanguages.isNotEmpty()) View.VISIBLE else View.GONE

                country.setTextOrHide(state.chosenLanguage)
                flag.loadImageWith(state.chosenLanguageCountryFlagUrl)

                signupLayout.setOnClickListener {
                    LanguageChooserFragment(state).show(parentFragmentManager, null)
                }
            }
        }
    }

    /**
     * Replaces the content of fragment_container and adds the transaction to the back stack, so
     * pressing back returns to this landing screen.
     */
    private fun openAuthenticationFragment(authFunction: AuthenticationFunction) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SteppedAuthFragment(authFunction))
            .addToBackStack(null)
            .commit()
    }

}
