/*
 * Shows the plans of one package in a vertical list and turns taps on them into analytics events,
 * offer navigation, purchases, login prompts and legal pages. In onViewCreated the fragment
 * injects its dependencies, binds the views and reads a PackagesModel from its arguments. It then
 * asks the view model to load plans for that model and collects both the plans flow and the
 * payment events. Each plans emission builds a fresh PackageAdapter, whose callback sends row
 * actions back into this fragment. The login sheet's result goes through a fragment result
 * listener into the login launcher, and a successful login opens the more screen.
 */
package app.factories2

import analytics2.AnalyticsTracker
import analytics2.TrackedEvent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.asset.AnalyticsHolder
import app.asset.FragmentProvider2
import app.asset.ViewModelFactoryProvider
import app.asset.ViewModelStoreGetter
import app.asset.openMoreScreen
import app.base.ui.BackPressHandler
import app.base.ui.ComponentNavigator
import app.di.zenvoto.ZenvotoMessageHandler
import app.factories2.PackageDetailsViewHolder.LegalDocType as LegalDocument
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.login.viewmodel.LoginActionsBottomSheet
import nl.wellaria.hdaustria.R
import payment.PaymentManager
import app.di.session.LoginContract
import app.ui.openWebPage
import app.ui2.SeparatorItemDecoration
import java.lang.ref.WeakReference

class PackageDetailsFragment : Fragment(R.layout.fragment_tvapi_package),
    BackPressHandler, TrackedEvent {

    @Inject
    lateinit var zenvotoHelper: ZenvotoMessageHandler

    // View model scoped to this fragment, created by the app's own factory
    private val viewModel: PackagesViewModel by createViewModelLazy(
        PackagesViewModel::class,
        ViewModelStoreGetter(FragmentProvider2(this)),
        ViewModelFactoryProvider
    )

    /**
     * The launcher is set up as a property initializer because the Activity Result API requires
     * registration before the fragment is started. Its callback runs only when the login contract
     * reports success.
     */
    private val loginViaTvapi = registerForActivityResult(LoginContract()) { success ->
        if (success) {
            openMoreScreen()
        }
    }

    private lateinit var plansRecyclerView: RecyclerView
    private lateinit var progressbar: ContentLoadingProgressBar
    private lateinit var langCode: String
    private var packageDetailsAdapter: PackageAdapter? = null

    /**
     * The getter reads AnalyticsHolder again on each access instead of keeping a copy.
     */
    private val sharedController: AnalyticsTracker
        get() = AnalyticsHolder.analytics

    /**
     * Passed as the source screen in the tracking calls below.
     */
    override val eventType = EVENT_TYPE

    private fun observeViewModel(packageModel: PackagesModel) {
        // Collection runs only while the view lifecycle is resumed and is suspended otherwise. A
        // plans emission that arrives while paused is handled on resume.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.plans.collect { plans ->
                showPlans(packageModel, plans)
            }
        }
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.paymentEvents.collect {
                // IdleResult shows the spinner and MessageResult hides it and leaves for the more
                // screen. Every other result only hides the spinner.
                when (it) {
                    is PaymentManager.PurchaseResult.IdleResult -> {
                        progressbar.show()
                    }
                    is PaymentManager.PurchaseResult.MessageResult -> {
                        progressbar.hide()
                        openMoreScreen()
                    }
                    else -> {
                        progressbar.hide()
                    }
                }
            }
        }
    }

    /**
     * Runs on every plans emission and replaces the adapter each time, so any checked row from the
     * previous adapter is not carried over.
     */
    private fun showPlans(packageModel: PackagesModel, plans: List<ServicePlan>) {
        packageDetailsAdapter =
            PackageAdapter(plans, packageModel.packageData, langCode, viewModel.translator, object : PackageAdapter.PlanSelectionCallback {
                override fun onPlanSelected(selectedPlan: ServicePlan) {
                    sharedController.trackSwitch(packageModel.packageData.packageId)
                    openOfferScreen(packageModel, selectedPlan)
                }

                override fun onPlanAction(selectedPlan: ServicePlan) {
                    sharedController.trackPageSource(packageModel.packageData.packageId, selectedPlan.productID, eventType)
                    startPurchase(selectedPlan)
                }

                override fun onPlanChecked(plan: ServicePlan) {
                    sharedController.trackSubscribe(packageModel.packageData.packageId, plan.productID)
                    // The index comes from this emission's list. With plans [A, B, C], checking B
                    // sets index 1, and a plan that is not in the list gives -1.
                    packageDetailsAdapter?.setCheckIndex(plans.indexOf(plan))
                }

                override fun onLegalClick(purchaseUrl: PackageDetailsViewHolder.LegalDocType) {
                    trackLegalClick(purchaseUrl)
                    openLegalDocument(purchaseUrl)
                }
            }, shouldShowTerms = viewModel.isTermsAccepted, shouldShowPrivacy = viewModel.isPrivacyAccepted)
                .apply {
                    plansRecyclerView.adapter = this
                }

        plansRecyclerView.layoutManager = LinearLayoutManager(plansRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        // The divider is added only while the list has no decorations. Without this check, each
        // new emission would stack another separator.
        ContextCompat.getDrawable(plansRecyclerView.context, R.drawable.divider_horizontal)?.takeIf { plansRecyclerView.itemDecorationCount == 0 }?.let { drawable ->
            plansRecyclerView.addItemDecoration(SeparatorItemDecoration(drawable).apply {
                setWithoutOneBeforeLastAndAfterFirst(true)
            })
        }
        plansRecyclerView.visibility = View.VISIBLE
    }

    private fun bindViews(view: View) {
        with(view) {
            plansRecyclerView = findViewById(R.id.plans_recycler_view)
            progressbar = findViewById(R.id.progress_bar)
            // The spinner stays hidden until the first IdleResult payment event arrives.
            progressbar.visibility = View.GONE
            findViewById<TopComponentToolbar>(R.id.toolbar).setLeftIcon("e953") {
                requireActivity().onBackPressed()
            }
        }
    }

    private fun openOfferScreen(packageModel: PackagesModel, offer: ServicePlan) {
        val componentData = FullscreenComponent(SingleComponentType.PACKAGE_OFFER.name)
        // The package goes under the same PKG_DATA key that readPackageArguments reads, and the
        // chosen plan goes under a second key.
        val arguments = bundleOf(PackageDetailsFragment.PKG_DATA to packageModel, "ixriNor" to offer)
        with(ComponentNavigator) { parentFragmentManager.showFullscreen(componentData, arguments) }
    }

    private fun openLegalDocument(document: LegalDocument) {
        // Uses the fragment's own scope rather than the view's, so the lookup is cancelled only
        // when the fragment is destroyed. A null text from the view model opens no page.
        lifecycleScope.launch {
            val url = when (document) {
                LegalDocument.TERMS -> viewModel.getTermsText()
                LegalDocument.PRIVACY -> viewModel.getPrivacyText()
            }
            url?.let {
                requireActivity().openWebPage(viewModel.translator.translateFormat(document.key), it)
            }
        }
    }

    private fun startPurchase(plan: ServicePlan) {
        // When isFeatureEnabled is true, the sign-in sheet is shown instead of a purchase. Its
        // choice comes back through the "logAction" listener in onViewCreated.
        if (viewModel.isFeatureEnabled) {
            LoginActionsBottomSheet(LoginActionsBottomSheet.DialogModel.SignInPrompt).show(parentFragmentManager, null)
        } else {
            viewModel.startPurchase(WeakReference(requireActivity()), plan)
        }
    }

    private fun trackLegalClick(document: LegalDocument) {
        // Any document other than TERMS is reported as POLICY.
        val infoPageType = if (document == LegalDocument.TERMS) {
            AnalyticsTracker.InfoPageType.TERMS
        } else {
            AnalyticsTracker.InfoPageType.POLICY
        }
        zenvotoHelper.trackInfoPage(infoPageType, eventType)
        sharedController.trackWebPage(infoPageType, eventType)
    }

    private fun readPackageArguments() {
        // getSerializable gives null when the key is absent, and both that case and a value of
        // another type close the screen through back navigation.
        when (val data = requireArguments().getSerializable(PKG_DATA)) {
            is PackagesModel -> {
                viewModel.loadPlansFor(data)
                observeViewModel(data)
            }
            else -> {
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before anything else in this method, because the tracking path reads
        // zenvotoHelper and a lateinit property throws if it is read before being set.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)
        langCode = viewModel.languageCode
        bindViews(view)

        readPackageArguments()
        // Payments are set up after the plans are requested, using the current activity.
        viewModel.initPayments(requireActivity())

        // Maps the action picked in the login sheet to the matching authentication flow
        parentFragmentManager.setFragmentResultListener("logAction", this) { _, bundle ->
            when (bundle.getSerializable("logActionResponse")) {
                LoginActionsBottomSheet.LogAction.REGISTER -> AuthenticationFunction.Register
                LoginActionsBottomSheet.LogAction.SIGN_IN_TVAPI -> AuthenticationFunction.Login
                else -> null
            }?.run {
                val authType = sharedController.getAuthFunctionName(this)
                // A null name only skips the tracking call, and the login launch below still
                // happens.
                authType?.let {
                    sharedController.trackLoginSelected(it, eventType)
                }
                loginViaTvapi.launch(this)
            }
        }
    }

    companion object {
        /**
         * The single argument key shared by readPackageArguments and openOfferScreen.
         */
        private const val PKG_DATA = "packageData"

        /**
         * Public so that code outside this class can use the same event type string.
         */
        const val EVENT_TYPE: String = "package_selection"
    }
}
