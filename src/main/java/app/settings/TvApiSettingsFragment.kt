/*
 * Drives a settings screen whose static items are wired to fixed actions, while most of its
 * content follows flows from TvApiSettingsViewModel. onViewCreated injects the permission manager,
 * gets the view model, binds the click handlers and then starts one child coroutine per flow in
 * the view lifecycle scope. Nested FlowCollector classes keep a reference to the fragment and call
 * back into its public methods: they show the user, show the members entry, rebuild the dynamic
 * navigation entries and show the progress dialog. refreshSettings sets which static items are
 * visible from the build features and the login state, and it runs at start, on each refresh
 * emission and after openMoreScreen.
 */
package app.settings

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.di.ViewIds
import app.vellaro.RecordingKind
import app.vellaro.typeOf
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.user.UserModel
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import app.ui.showProgressDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import nl.wellaria.hdaustria.R
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.asset.popAllBackStackEntries
import app.base.ui.ComponentNavigator
import app.base.ui.TopComponentFragment
import app.common.FeatureFlags
import app.members.MembersResultContract
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import app.norvator.tv.norvator.introduction.IntroductionActivity
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.settings.usabilla_forms.UsabillaFormActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.resources.Showcase
import app.ui.openWebPage
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import packages.PackagesAdapter

/**
 * TvApi Settings Fragment
 */
class TvApiSettingsFragment : TopComponentFragment<UiNavigation>() {
    /**
     * Assigned in onViewCreated. Every click handler and collector reads it, so none of them may
     * run before that point.
     */
    lateinit var viewModel: TvApiSettingsViewModel

    /** Written by [PermissionHostInjector]; opens the login screen for items that need a user. */
    lateinit var permissionManager: FeatureFlags

    /**
     * Only ProgressCollector and onDestroyView write this field. The collector dismisses the
     * previous dialog before it shows a new one.
     */
    var progressDialog: Dialog? = null
    var packagesAdapter: PackagesAdapter? = null

    /**
     * A click on a package opens the PACKAGE_LIST fullscreen component and passes the model as the
     * serializable "packageData" argument.
     */
    val packagesAnalytics = object : PackagesAdapter.OnPackageClickListener {
        override fun onPackageClick(packagesModel: PackagesModel) {
            openFullscreen(SingleComponentType.PACKAGE_LIST, Bundle().apply { putSerializable("packageData", packagesModel) })
        }
    }

    // A member picked in the members screen changes the profile shown here.
    private val membersLauncher = registerForActivityResult(MembersResultContract()) { viewModel.reloadProfile() }

    /**
     * The container is passed only for layout params. The inflated tree is not attached to it
     * here, because the fragment system adds it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tvapi_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before bindItems, so permissionManager is set before any click handler can read it.
        PermissionHostInjector.injectPermissionManager(this, ExApplication.appComponent().getPermissionManager())
        // Scoped to this fragment's ViewModelStore, so a recreated view gets back the same view
        // model instance.
        viewModel = ViewModelProvider(this, ExApplication.instance.getViewModelFactory()).get(TvApiSettingsViewModel::class.java)
        // The language sheet is shown through the parent manager (ShowLanguageDialogListener).
        parentFragmentManager.setFragmentResultListener("select_lang", viewLifecycleOwner) { _, bundle ->
            bundle.getString("result_chosen_lang")?.let { viewModel.setAppLanguage(it) }
        }
        bindItems(view)
        // Computed once for this view. No dynamic entries appear without a main component.
        // Otherwise only the top components placed at MIDDLE are used, and every translations
        // emission rebuilds the entries from this fixed list.
        val components = if (getUiMainComponent() == null) emptyList() else
            getCurrentNavigationComponent().topComponents.filter { it.location == ComponentLocation.MIDDLE }
        // Inside launch, this is the CoroutineScope, so the fragment is captured here for the
        // collectors.
        val fragment = this
        // Read once. The web links below get the URLs from this snapshot.
        val features = viewModel.features()
        // All children of the view lifecycle scope are cancelled when the view is destroyed. Each
        // flow gets its own launch because a collect suspends until its flow ends, and a single
        // coroutine would block the flows after it.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { progressCollectorJob(viewModel.progress) }
            launch { navigationCollectorJob(viewModel.translations, components) }
            launch { userModelCollectorJob(viewModel.userModel) }
            launch { memberCollectorJob(viewModel.members) }
            launch { refreshCollectorJob(viewModel.refresh) }
            launch { StateCollector(viewModel.translations, fragment) }
            launch { LanguageCollector(viewModel.languages, fragment) }
            launch { ButtonsVisibilityCollector(viewModel.loginButton, fragment) }
            launch { ButtonCollector(viewModel.registerButton, fragment) }
            launch { ItemVisibilityCollector(viewModel.isConsentVisible, fragment) }
            launch { DialogMessageCollector(viewModel.messages, fragment) }
            launch { CollectFlowLambda(viewModel.badge, fragment)(this) }
            launch { CollectRecyclerSetupLambda(viewModel.packages, fragment, requireContext())(this) }
            launch { CollectAssetLabelLambda(viewModel.labelsLanguage, fragment)(this) }
            // Uses the same condition as the component list above, so the toolbar title is only
            // bound when a main component exists.
            if (getUiMainComponent() != null) {
                launch { TextViewFlowCollector(viewModel.translations, view.findViewById(R.id.toolbar_title), fragment) }
            }
            // Each logout emission restarts the app from the splash screen.
            launch { viewModel.logoutDone.collect { restartApp() } }
            // webItem launches a child of this coroutine, so these collectors are also cancelled
            // with the view.
            webItem(R.id.faqItem, viewModel.webLink("faq", features.helpUrl))
            webItem(R.id.supportItem, viewModel.webLink("support", features.supportUrl))
            webItem(R.id.termsConditionsItem, viewModel.webLink("tnc", features.termsUrl))
            webItem(R.id.privacyPolicyItem, viewModel.webLink("privacy", features.privacyUrl))
            webItem(R.id.pickAndMixItem, viewModel.webLink("pickAndMix"))
        }
        // Sets the first visibility of the static items and starts a profile reload.
        refreshSettings()
    }

    /**
     * The dialog is dismissed and dropped before the view goes. A progress dialog that outlives
     * the view would keep a window for a screen that no longer exists.
     */
    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    /**
     * Written as a CoroutineScope extension so the collector becomes a child of the caller's
     * scope. requireView throws if no view exists, so it may only be called while the view is
     * alive.
     */
    private fun kotlinx.coroutines.CoroutineScope.webItem(id: Int, url: kotlinx.coroutines.flow.Flow<String?>) {
        val item = requireView().findViewById<View>(id)
        launch { CollectVisibilityLambda(url, item) { openUrl(item, it) }(this) }
    }

    private fun openUrl(item: View, url: String) {
        // The item must be a SettingsItemView, or the cast throws. The item's title becomes the
        // title of the web page.
        requireContext().openWebPage((item as SettingsItemView).title.toString(), url)
    }

    private fun bindItems(view: View) {
        // Every id passed in must exist in the inflated layout. Otherwise the lookup gives null
        // and setting the listener throws.
        fun click(id: Int, action: () -> Unit) = view.findViewById<View>(id).setOnClickListener { action() }
        click(R.id.consent_item) {
            startActivity(GdprConfigureActivity.createIntent(requireContext(), GdprConfigureActivity.Source.SETTINGS))
        }
        // The permission check is made at click time. When isSupported() is false the click does
        // nothing.
        click(R.id.parentalControlItem) { if (permissionManager.isSupported()) openFullscreen(SingleComponentType.PARENTAL_CONTROL) }
        click(R.id.downloadsItem) { openFullscreen(SingleComponentType.DOWNLOAD_QUALITY) }
        click(R.id.storageItem) { openFullscreen(SingleComponentType.STORAGE) }
        click(R.id.connectedDevicesItem) { if (permissionManager.isSupported()) openFullscreen(SingleComponentType.LOGGED_DEVICES) }
        click(R.id.qrPairItem) { startActivity(Intent(requireContext(), QRScanningActivity::class.java)) }
        click(R.id.resetSmartViewItem) { viewModel.resetSmartView() }
        click(R.id.mobileDataItem) { openFullscreen(SingleComponentType.MOBILE_DATA) }
        click(R.id.tutorialItem) { startActivity(Intent(requireContext(), IntroductionActivity::class.java)) }
        click(R.id.resetTipsItem) {
            Showcase.reset(requireContext())
            DialogsFactory.showMessage(requireView(), translator.translateFormat("sg.ui.settings.reset.tips"))
        }
        click(R.id.feedbackItem) { startActivity(Intent(requireContext(), UsabillaFormActivity::class.java)) }
        click(R.id.developerDetailsItem) { openFullscreen(SingleComponentType.DEVELOPER_INFORMATION) }
        click(R.id.aboutItem) {
            DialogsFactory.showInfoDialog(requireActivity(), translator.translateFormat("sg.ui.about"), viewModel.buildInfo.fullVersionName)
        }
        click(R.id.logoutItem) { viewModel.logout() }
        // The result callback of membersLauncher reloads the profile whatever the result value is.
        click(R.id.membersItem) { membersLauncher.launch("ACTION_CHOOSE_MEMBER_FORCED") }
    }

    fun openFullscreen(type: SingleComponentType, arguments: Bundle? = null) {
        // ComponentNavigator is brought into scope for its FragmentManager extension. The
        // fullscreen component is named by the enum constant's name, for example STORAGE becomes
        // "STORAGE".
        with(ComponentNavigator) { parentFragmentManager.showFullscreen(FullscreenComponent(type.name), arguments) }
    }

    fun openComponent(component: NavigationComponent) {
        // Opens the component with no arguments, passing the menu components of the current
        // navigation component.
        openTopComponent(component, null, getCurrentNavigationComponent().menuComponents)
    }

    /** Shown again after a purchase message: back to this page with fresh profile and packages. */
    fun openMoreScreen() {
        // Clears every back stack entry of the parent manager, so this page is on top again before
        // it refreshes.
        parentFragmentManager.popAllBackStackEntries()
        refreshSettings()
    }

    fun getInboxSummary(): String? = viewModel.getInboxSummary()

    /** Shows the items the build and the login state allow, then reloads the profile. */
    fun refreshSettings() {
        // Returns without doing anything when there is no view, for example after onDestroyView.
        val view = view ?: return
        val features = viewModel.features()
        val loggedIn = viewModel.isLoggedIn()
        fun show(id: Int, visible: Boolean) {
            view.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
        }
        // For example, with the parental control feature on and the logged-out flag off, a
        // logged-out user sees the item GONE and a logged-in user sees it VISIBLE.
        show(R.id.parentalControlItem, features.isFeatureParentalControl && (loggedIn || features.isFeatureParentalControlLoggedOut))
        show(R.id.downloadsItem, features.isDownloadToGo)
        // Storage needs both a logged-in user and NPVR. If either is missing the item is hidden.
        show(R.id.storageItem, loggedIn && viewModel.isNpvrEnabled())
        show(R.id.connectedDevicesHeader, loggedIn)
        show(R.id.connectedDevicesItem, loggedIn)
        show(R.id.qrPairItem, loggedIn && features.isQrPair)
        show(R.id.resetSmartViewItem, features.isFeatureSmartview)
        show(R.id.tutorialItem, features.isFeatureIntroduction)
        show(R.id.resetTipsItem, features.isFeatureTips)
        show(R.id.feedbackItem, features.isUsabilla)
        show(R.id.loggedInLabel, loggedIn)
        show(R.id.logoutItem, loggedIn)
        viewModel.reloadProfile()
    }

    /**
     * Each call replaces the listener on the profile item, so the click always uses the latest
     * user.
     */
    fun showAccountUser(user: UserModel) {
        showUser(user)
        // The account page is a web link, or else the account function of the login flow.
        view?.findViewById<View>(ViewIds.profile_item)?.setOnClickListener {
            // Launched in the fragment's lifecycle scope and not the view's. When getAccountUrl
            // gives null, the login activity opens with the Account function instead of a web
            // page.
            lifecycleScope.launch {
                val url = viewModel.getAccountUrl()
                if (url != null) requireContext().openWebPage(user.userName.orEmpty(), url)
                else with(TvApiLoginActivity) { requireContext().start(AuthenticationFunction.Account) }
            }
        }
    }

    /**
     * Shows the same user details as an account user, but removes the listener and makes the
     * profile item unclickable.
     */
    fun showUnavailableAccount(user: UserModel) {
        showUser(user)
        view?.findViewById<View>(ViewIds.profile_item)?.run {
            setOnClickListener(null)
            isClickable = false
        }
    }

    private fun showUser(user: UserModel) {
        val view = view ?: return
        view.findViewById<View>(ViewIds.profile_item).visibility = View.VISIBLE
        view.findViewById<TextView>(ViewIds.username_tv).run {
            visibility = View.VISIBLE
            text = user.userName
        }
        view.findViewById<TextView>(ViewIds.welcome_text).run {
            visibility = View.VISIBLE
            text = user.welcomeText
        }
    }

    /**
     * A null model hides the members item and stops there. Otherwise the summary is the name of
     * the member whose id equals selectedMemberId. If selectedMemberId is 3 and no member has id
     * 3, defaultMemberName is shown.
     */
    fun updateMemberModel(model: MemberAdapterModel?) {
        val item = view?.findViewById<SettingsItemView>(R.id.membersItem) ?: return
        item.visibility = if (model == null) View.GONE else View.VISIBLE
        model ?: return
        item.setTitle(model.whoIsWatchingText)
        item.setSummary(model.members.find { it.id == model.selectedMemberId }?.name ?: model.defaultMemberName)
    }

    private fun restartApp() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the splash
        // screen starts alone and Back cannot return to this screen.
        startActivity(Intent(requireContext(), SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    companion object {
        fun startLogin(fragment: TvApiSettingsFragment) {
            with(TvApiLoginActivity) { fragment.requireContext().start(AuthenticationFunction.Login) }
        }

        /** The inbox badge count changed: the badge entry shows it again. */
        fun handleIntValue(fragment: TvApiSettingsFragment, value: Int) {
            // The entry is found by the "badge" tag that NavigationCollector sets on the inbox
            // entry. If no such entry exists, nothing happens.
            fragment.view?.findViewWithTag<SettingsItemView>("badge")?.setSummaryAsBadge(fragment.getInboxSummary())
        }

        fun getAppInfo(fragment: TvApiSettingsFragment): VersionInfo = fragment.viewModel.buildInfo
    }

    /**
     * Like the other jobs below, this suspends in collect until its flow completes or the view
     * lifecycle scope cancels it.
     */
    private suspend fun progressCollectorJob(flow: Flow<Boolean>) {
        flow.collect(ProgressCollector(this@TvApiSettingsFragment))
    }

    private suspend fun navigationCollectorJob(flow: Flow<Unit>, components: List<NavigationComponent>) {
        flow.collect(NavigationCollector(this@TvApiSettingsFragment, components))
    }

    private suspend fun userModelCollectorJob(flow: Flow<UserModel?>) {
        flow.collect(UserModelCollector(this@TvApiSettingsFragment))
    }

    private suspend fun memberCollectorJob(flow: Flow<MemberAdapterModel?>) {
        flow.collect(MemberCollector(this@TvApiSettingsFragment))
    }

    private suspend fun refreshCollectorJob(flow: Flow<Unit>) {
        flow.collect(RefreshCollector(this@TvApiSettingsFragment))
    }

    /**
     * Calls the action with the fixed value and ignores the result.
     */
    class StringClickListener(val action: (String) -> Any, val value: String) : View.OnClickListener {
        override fun onClick(v: View) {
            action(value)
        }
    }

    class NavigationClickListener(
        private val fragment: TvApiSettingsFragment,
        private val component: NavigationComponent
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // Any profile reload still running is cancelled before navigation leaves for the
            // component.
            fragment.viewModel.reloadProfileJob.cancel()
            fragment.openComponent(component)
        }
    }

    private class ProgressCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // The old dialog is always dismissed first, so repeated true values never stack
            // dialogs, and false only closes the current one.
            fragment.progressDialog?.dismiss()
            fragment.progressDialog = null
            if (value) {
                fragment.progressDialog = fragment.requireContext().showProgressDialog()
            }
        }
    }

    private class NavigationCollector(
        private val fragment: TvApiSettingsFragment,
        private val components: List<NavigationComponent>
    ) : FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            // remove prev dynamic views
            fragment.view?.findViewById<ViewGroup>(ViewIds.section_user)!!.run {
                // Walks backwards because removing a child moves the later children down one
                // index. Only children without an id are removed, and the entries built below
                // never get one, so static items with ids stay. For children [A(id), x, y],
                // indices 2 and 1 are removed.
                for (index in childCount - 1 downTo 0) {
                    val child = getChildAt(index)
                    if (child.id == View.NO_ID) removeView(child)
                }
            }

            for (component in components) {
                // Entries with no recording kind are always added.
                val npvrKind = component.mainComponent.typeOf()
                // entries tied to a recording kind are only shown when the view model allows them
                if (npvrKind != RecordingKind.NONE) {
                    // The entry is added only when the kind is the current variant and
                    // asyncEnabled() is also true.
                    if (!fragment.viewModel.isCurrentVariant(npvrKind)) continue
                    if (!fragment.viewModel.asyncEnabled()) continue
                }

                val settingsItemView = SettingsItemView(fragment.requireContext())
                settingsItemView.setBackgroundResource(R.drawable.ripple_selector)
                // A translated label is used when the component has one, otherwise its plain
                // title.
                settingsItemView.setTitle(
                    component.label?.let { fragment.translator.translate(it) } ?: component.title
                )
                settingsItemView.setOnClickListener(NavigationClickListener(fragment, component))
                if (component.mainComponent is InboxComponent) {
                    // The tag lets handleIntValue find this entry later and update its badge.
                    settingsItemView.tag = "badge"
                    settingsItemView.setSummaryAsBadge(fragment.getInboxSummary())
                }
                settingsItemView.setIconCode(component.icon)
                (fragment.view?.findViewById<View>(ViewIds.section_user) as LinearLayout).addView(settingsItemView)
            }
        }
    }

    private class UserModelCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<UserModel?> {
        override suspend fun emit(value: UserModel?) {
            // A null user hides all three profile views. Each lookup throws if the view is already
            // gone.
            if (value == null) {
                fragment.view?.findViewById<View>(ViewIds.profile_item)!!.visibility = View.GONE
                fragment.view?.findViewById<View>(ViewIds.username_tv)!!.visibility = View.GONE
                fragment.view?.findViewById<View>(ViewIds.welcome_text)!!.visibility = View.GONE
            } else if (value.isAccountAvailable) {
                // isAccountAvailable picks between the clickable account entry and the disabled
                // one.
                fragment.showAccountUser(value)
            } else {
                fragment.showUnavailableAccount(value)
            }
        }
    }

    private class MemberCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<MemberAdapterModel?> {
        override suspend fun emit(value: MemberAdapterModel?) {
            fragment.updateMemberModel(value)
        }
    }

    private class RefreshCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            fragment.refreshSettings()
        }
    }

    /**
     * On every emission, sets the text view to the translated label of the current navigation
     * component, or to its title when it has no label.
     */
    class LabelTextCollector(private val textView: TextView, private val fragment: TvApiSettingsFragment) :
        FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            textView.text =
                fragment.currentNavigationComponent.label?.let { fragment.translator.translate(it) }
                    ?: fragment.currentNavigationComponent.title
        }
    }

}

/**
 * The getter runs again on each access, so it always reads the navigation component current at
 * that moment.
 */
private val TvApiSettingsFragment.currentNavigationComponent: NavigationComponent
    get() = getCurrentNavigationComponent()
