/*
 * Shows a package offer: the toolbar title and action button come from the fragment arguments, and
 * the channel content from the view model's flows is shown in tabs. onViewCreated fixes the setup
 * order: it injects dependencies, reads the language code, binds the views, starts collecting the
 * flows and then reads the arguments. The action button either shows a sign-in bottom sheet or
 * starts a purchase through the view model. The choice made in that sheet comes back as a fragment
 * result and starts the login contract, and a successful login calls goToSettings().
 */
package app.ixrinor

import android.os.Bundle
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.coroutineScope
import androidx.viewpager2.widget.ViewPager2
import app.asset.AnalyticsHolder
import app.asset.FragmentProvider2
import app.asset.ViewModelFactoryProvider
import app.asset.ViewModelStoreGetter
import app.asset.goToSettings
import app.base.ui.BackPressHandler
import app.common.Translator
import contracts.LoginActivityContract
import app.ixrinor.PurchaseViewModel as DiscoveryViewModel
import app.login.viewmodel.LoginActionsBottomSheet
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.packages.IxriNorTabModel
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.util.findByLanguage
import analytics2.AnalyticsTracker
import analytics2.TrackedEvent
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.collect
import nl.wellaria.hdaustria.R
import payment.PaymentManager
import tv.norvator.norvator_components.FontImageView
import java.lang.ref.WeakReference
import javax.inject.Inject

class IxriNorFragment : Fragment(R.layout.fragment_tvapi_package_offer), BackPressHandler, TrackedEvent {

    private val viewModel by createViewModelLazy(
        DiscoveryViewModel::class,
        ViewModelStoreGetter(FragmentProvider2(this)),
        ViewModelFactoryProvider
    )

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is started; the Boolean result goes to onLoginResult.
     */
    private val loginViaTvapi = registerForActivityResult(LoginActivityContract()) { onLoginResult(it) }

    @Inject
    lateinit var translator: Translator

    private lateinit var progressbar: ContentLoadingProgressBar
    private lateinit var toolbar: TopComponentToolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var offerViewPager: ViewPager2
    private lateinit var actionButton: MaterialButton
    private lateinit var emptyIcon: FontImageView

    /**
     * Set from the view model in onViewCreated before setupArguments, which needs it for every
     * findByLanguage lookup.
     */
    private lateinit var langCode: String


    private fun observeFlows() {
        val channels = viewModel.channelsFlow()
        // launchWhenResumed pauses collection while the view is not resumed, and the scope ends
        // when the view is destroyed, so the bound views stay valid inside the block.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            channels.collect {
                // A null or empty list only shows the empty icon and leaves the existing tabs
                // untouched.
                if (it.isNullOrEmpty()) {
                    emptyIcon.visibility = View.VISIBLE
                } else {
                    emptyIcon.visibility = View.GONE
                    setOfferTabs(it)
                }
            }
        }
        val purchaseStatus = viewModel.purchaseStatusFlow()
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            purchaseStatus.collect {
                // IdleResult shows the spinner, MessageResult hides it and calls goToSettings(),
                // and every other result only hides it.
                when (it) {
                    is PaymentManager.PurchaseResult.IdleResult -> progressbar.show()
                    is PaymentManager.PurchaseResult.MessageResult -> {
                        progressbar.hide()
                        goToSettings()
                    }
                    else -> {
                        progressbar.hide()
                    }
                }
            }
        }
    }

    private fun setToolbarTitle(pageTitle: String?) {
        toolbar.setupBackButton { navigateBack(it) }
        toolbar.setTitle(pageTitle)
    }

    private fun navigateBack(it: View) {
        requireActivity().onBackPressed()
    }

    private fun bindViews(view: View) {
        this.toolbar = view.findViewById(R.id.toolbar)
        this.tabLayout = view.findViewById(R.id.offer_tabs)
        this.offerViewPager = view.findViewById(R.id.offer_view_pager)
        this.actionButton = view.findViewById(R.id.action_button)
        this.emptyIcon = view.findViewById(R.id.empty_icon)
        this.progressbar = view.findViewById(R.id.progress_bar)
        // Starts hidden, so the spinner appears only once an IdleResult arrives.
        progressbar.visibility = View.GONE
    }

    private fun onLoginResult(success: Boolean) {
        if (success) {
            goToSettings()
        }
    }

    private fun startPurchase(plan: ServicePlan) {
        viewModel.purchase(WeakReference(requireActivity()), plan)
    }

    private fun createTracker(): AnalyticsTracker {
        return AnalyticsHolder.analytics
    }

    private fun setupArguments() {
        // Both arguments use a safe cast, so a missing or wrongly typed value becomes null.
        val servicePlan = requireArguments().getSerializable(PACKAGE_OFFER_ARG) as? ServicePlan
        val packageModel = requireArguments().getSerializable(PACKAGE_DATA) as? PackagesModel
        if (packageModel == null) {
            // Without package data the screen backs out, but setupPurchaseButton below still runs,
            // with a null model.
            requireActivity().onBackPressed()
        } else {
            setToolbarTitle(packageModel.packageData.packageName?.findByLanguage(langCode)?.text)
            viewModel.setPackagesModel(packageModel)
        }
        setupPurchaseButton(servicePlan, packageModel)
    }

    private fun setupPurchaseButton(servicePlan: ServicePlan?, packageModel: PackagesModel?) {
        actionButton.text = servicePlan?.actionLabel?.findByLanguage(langCode)?.text
        // The button is shown only when a label was found; for example, a null servicePlan gives
        // null text and View.GONE.
        actionButton.visibility = if (actionButton.text.isNullOrBlank()) View.GONE else View.VISIBLE
        actionButton.setOnClickListener {
            // When login is required, the click opens the sign-in sheet and neither tracks nor
            // purchases.
            if (viewModel.isLoginRequired()) {
                LoginActionsBottomSheet(LoginActionsBottomSheet.DialogModel.SignInPrompt).show(parentFragmentManager, null)
            } else {
                // Both tracking and purchase need a plan, and tracking also needs package data.
                servicePlan?.let { plan ->
                    packageModel?.packageData?.let {
                        createTracker().trackPageSource(it.packageId, plan.productID, eventType)
                    }
                    startPurchase(plan)
                }
            }
        }
    }


    private fun setOfferTabs(it: List<ShortChannel>) {
        // Exactly one tab is built, and it holds the whole channel list under the translated "all"
        // label.
        val tabs = listOf(IxriNorTabModel(translator.translateFormat("sg.ui.channels.all"), it))
        offerViewPager.adapter = IxriNorTabsAdapter(tabs)
        TabLayoutMediator(tabLayout, offerViewPager) { tab, position ->
            tab.text = tabs[position].tabName
        }.attach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs first because setOfferTabs, reached through observeFlows, reads the
        // injected translator.
        ExApplication.component().inject(this)
        super.onViewCreated(view, savedInstanceState)
        langCode = viewModel.languageCode()
        // The views must be bound before observeFlows and setupArguments, which write to these
        // lateinit fields.
        bindViews(view)
        observeFlows()
        setupArguments()
        viewModel.setup(requireActivity().application)
        parentFragmentManager.setFragmentResultListener(LOG_ACTION_KEY, this) { _, bundle ->
            val logAction = bundle.getSerializable(LOG_ACTION_RESPONSE)
            // REGISTER maps to Register and SIGN_IN_TVAPI to Login; any other or missing value
            // gives null, and nothing happens.
            val function = when (logAction) {
                LoginActionsBottomSheet.LogAction.REGISTER -> AuthenticationFunction.Register
                LoginActionsBottomSheet.LogAction.SIGN_IN_TVAPI -> AuthenticationFunction.Login
                else -> null
            }
            function?.let {
                val authFunctionName = createTracker().getAuthFunctionName(it)
                // The login is tracked only when the tracker returns a name, but the login screen
                // is launched either way.
                if (authFunctionName != null) {
                    createTracker().trackLoginSelected(authFunctionName, eventType)
                }
                loginViaTvapi.launch(it)
            }
        }
    }

    override val eventType: String get() = "package_content"

    companion object {
        private const val PACKAGE_OFFER_ARG = "ixriNor"
        private const val PACKAGE_DATA = "packageData"
        private const val LOG_ACTION_KEY = "logAction"
        private const val LOG_ACTION_RESPONSE = "logActionResponse"
    }

}
