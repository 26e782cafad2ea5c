/*
 * Hosts the main screen: a bottom navigation bar built from the device profile's UI components, a
 * fragment container whose content follows the selected item, and a cast sheet docked above it.
 * The NavBarViewModel's navBarState drives the screen. Each Populated state rebuilds the menu when
 * the component list has changed and installs the selection listener. It then opens the saved
 * selection, a component named in the intent, or a pending deep link action. Intent extras and
 * deep link actions are removed once used, so a later state or intent does not replay them.
 * Purchase messages, forced updates and badge counts are collected only while the activity is
 * resumed.
 */
package app.norvator.tv.norvator.tvapi

import analytics2.TrackedEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenAsset
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenDownload
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenFragment
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenReminder
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction.OpenWebView
import app.norvator.tv.norvator.model.extensions.appendToErrorCode
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.asset.AppViewModelFactoryProvider
import parsers.AssetViewHolder
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.di.ChannelStore
import app.di.ViewIds
import app.ui.StatusBarHelper
import app.ui.clearDeepLinkAction
import app.ui.getDeepLinkAction
import app.ui.openAsset
import app.ui.putDeepLinkAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.base.ui.AnalyticsFragment
import app.base.ui.BackPressHandler
import app.base.ui.BottomNavFragment
import app.base.ui.ComponentNavigator
import app.base.ui.NavBarData
import app.base.ui.NavBarViewModel
import app.base.ui.TopComponentFragment
import app.base.ui.TvApiFilterView
import nl.wellaria.hdaustria.R
import norvaren.NorvaRenContract
import norvaren.PinAction
import norvaren.PinContractData
import norvaren.PinResultCode
import norvaren.PinResultData
import payment.PaymentManager.PurchaseResult as PurchaseEvent
import payment.PaymentManager.PurchaseResult.ErrorResult as ErrorResult2
import payment.PaymentManager.PurchaseResult.MessageResult
import app.navigation.NavRouter
import app.settings.TvApiSettingsFragment
import app.asset.ConsentEvent as UserAction
import app.asset.createBottomSheetCallback
import app.asset.getSharedElementTransitionOptions
import app.asset.hasNoPinnedFragments
import app.asset.openMoreScreen
import smartview.SmartViewLayout

class TVApiMainActivity : BaseTvActivity(), TrackedEvent {

    companion object {
        /**
         * Only createIntent builds intents with this action and key, and handleComponentIntent is
         * the only reader.
         */
        private const val ACTION_OPEN_COMPONENT = "action_open_component"
        private const val KEY_COMPONENT = "key_component"

        /**
         * FORCE_UPDATE_FLAG is written into this activity's own intent by
         * selectNavigationComponent and read once by getForceUpdateFlag. COMPONENT_TYPE and
         * COMPONENT_ID are read by openComponentFromIntent, which removes them.
         */
        const val FORCE_UPDATE_FLAG = "force_update"
        const val COMPONENT_TYPE = "component_type"
        const val COMPONENT_ID = "component_id"
        const val KEY_COMPONENT_TYPE = "key_component_extra"
        /**
         * SINGLE_TOP sends the intent to onNewIntent when this activity is already on top. The
         * component is stored both as the KEY_COMPONENT extra and as an OpenFragment deep link
         * action. On a fresh launch, onCreate reads the extra while navBarState may not be
         * Populated yet, so openFragmentForType does nothing; the deep link copy is then handled
         * after the first Populated state.
         */
        fun createIntent(context: Context, component: ComponentType): Intent {
            return Intent(context, TVApiMainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setAction(ACTION_OPEN_COMPONENT)
                .putExtra(KEY_COMPONENT, component)
                .also { it.putDeepLinkAction(OpenFragment(component)) }
        }
    }

    /**
     * Used only in onFragmentViewAttached to animate the bar's constraint change. It lasts the
     * platform's short animation time.
     */
    private val transition: Transition by lazy {
        ChangeBounds().apply {
            interpolator = FastOutSlowInInterpolator()
            duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        }
    }


    private lateinit var fragmentContainer: FrameLayout
    private lateinit var castView: CastView

    private val activityViewModel: NavBarViewModel by viewModels { AppViewModelFactoryProvider() }

    /**
     * Badges keyed by idAndLocation. setBadgeForItem fills this map, BadgeFlowEmitter updates it,
     * and handleViewState clears it whenever the menu is rebuilt.
     */
    private val badgeDrawableMap = HashMap<String, BadgeDrawable>()
    /**
     * Component list the menu was last built from. handleViewState compares it by equality, so a
     * Populated state with an equal list keeps the existing menu, badges and listener.
     */
    private var previousBottomNavBarDataList: List<NavigationComponent> = listOf()

    /**
     * Copy of the listener installed on the bar, so selectNavItemSilently can detach it and put it
     * back.
     */
    private var onNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener? = null

    /**
     * Only the "more" item's icon coroutine is tracked. It is cancelled before a new one starts,
     * so repeated menu rebuilds do not leave several observers running.
     */
    private var avatarJob: Job? = null

    /**
     * Registered while the activity is being constructed, because result launchers must be
     * registered before the activity starts. The result is handed to the doOnResult callback that
     * travels inside the PinResultData.
     */
    private val norvaRenContract =
        registerForActivityResult(NorvaRenContract()) { pinResult: PinResultData ->
            pinResult.doOnResult(pinResult.pinResult)
        }

    /**
     * Passed to castView.attachToActivity. bindView answers by showing the cast dialog, and asset
     * updates are ignored.
     */
    private val castViewCallback = object : AssetViewHolder() {
        override fun bindView(view: View) {
            showCastDialog()
        }

        override fun bindAsset(currentAsset: CastAsset) {
        }

    }

    /**
     * Runs on every sheet state change, but only re-pads the container once it holds a fragment
     * view.
     */
    private val castViewSheetCallback = createBottomSheetCallback { _, newState: Int ->
        if (fragmentContainer.childCount != 0) {
            // keep the fragment content above the cast sheet
            updateFragmentPadding()
        }
    }

    /**
     * Pairs each item view with the component at the same position. Positions that have no
     * component are skipped. Positions match because handleViewState adds the menu items in list
     * order.
     */
    private fun updateBottomNavItems(
        bottomNavBarDataList: List<NavigationComponent>,
        showMemberIcon: Boolean
    ) {
        // A BottomNavigationView keeps its item views inside its first child, a
        // BottomNavigationMenuView, one child per item in menu order.
        val view = findViewById<BottomNavigationView>(ViewIds.navigation).getChildAt(0) as BottomNavigationMenuView
        for (itemPosition in 0 until view.childCount) {
            val component = bottomNavBarDataList.getOrNull(itemPosition) ?: continue
            val itemView = view.getChildAt(itemPosition) as BottomNavigationItemView
            val largeLabel =
                itemView.findViewById<TextView>(R.id.navigation_bar_item_large_label_view)
            val icon =
                itemView.findViewById<ImageView>(R.id.navigation_bar_item_icon_view)

            // "e91c" is the icon of the member avatar item
            if (bottomNavBarDataList.size > itemPosition
                && component.icon == "e91c"
                && showMemberIcon
            ) {
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0f)
                itemView.findViewById<TextView>(R.id.navigation_bar_item_small_label_view)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 0f)
                styleAvatarView(icon)
            } else {
                // Regular items get a transparent icon background, no label padding, end ellipsis
                // and a 13sp large label.
                icon.background = ColorDrawable(ContextCompat.getColor(this, R.color.transparent))
                largeLabel.setPadding(0, 0, 0, 0)
                largeLabel.ellipsize = TextUtils.TruncateAt.END
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }

            styleNavigationIcon(
                icon,
                component
            )

            // The unread count is fetched once the activity is resumed, and only for components
            // with an inbox.
            lifecycleScope.launchWhenResumed {
                if (component.isComponentWithInbox())
                    setBadgeForItem(component.idAndLocation, itemPosition)
            }

        }
    }

    /**
     * Read-once flag: the extra is removed as it is read. For example, selectNavigationComponent
     * stores true, the listener it triggers reads true, and a later manual tap reads false.
     */
    private fun getForceUpdateFlag(): Boolean {
        return intent.getBooleanExtra(FORCE_UPDATE_FLAG, false).also {
            intent.removeExtra(FORCE_UPDATE_FLAG)
        }
    }

    /**
     * Menu positions equal item ids, because handleViewState adds each item with its index as both
     * id and order.
     */
    private fun getMenuItem(itemPosition: Int): MenuItem {
        return findViewById<BottomNavigationView>(ViewIds.navigation).menu.getItem(itemPosition)
    }

    /**
     * A SingleComponentType extra wins and opens fullscreen with the whole extras bundle.
     * Otherwise a ComponentType extra is opened in place. Intents with any other action are
     * ignored.
     */
    private fun handleComponentIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.action == ACTION_OPEN_COMPONENT) {
            val singleComponent = intent.getSerializableExtra(KEY_COMPONENT) as? SingleComponentType
            if (singleComponent == null) {
                (intent.getSerializableExtra(KEY_COMPONENT) as? ComponentType)?.let {
                    openFragmentForType(it)
                }
            } else {
                openSingleComponent(
                    singleComponent,
                    intent.extras
                )
            }
        }
    }

    private fun launchDownloadFlow() = lifecycleScope.launch {
        with(ComponentNavigator) {
            supportFragmentManager.showDownloads(
                translator.translate("sg.ui.nav.btn.download")
            )
        }
    }

    /**
     * Picks the login screen from the authentication API the presenter reports. Any other value
     * does nothing, and fromStartup is always false here.
     */
    private fun handleAuthentication(function: AuthenticationFunction) = lifecycleScope.launch {
        when (createPresenter().getAuthenticationApi()) {
            AuthenticationApi.TVAPI ->
                TvApiLoginActivity.start(
                    this@TVApiMainActivity,
                    function,
                    fromStartup = false
                )
            AuthenticationApi.SAPI -> LoginActivity.start(this@TVApiMainActivity, 0, fromStartup = false)
            else -> Unit
        }
    }

    /**
     * Nothing opens when fetchChannel returns null.
     */
    private fun openReminderChannel(action: OpenReminder) = lifecycleScope.launch {
        createPresenter().fetchChannel(action.channelName)?.let {
            this@TVApiMainActivity.openAsset(
                it,
                false
            )
        }
    }

    /**
     * The extras are removed before the component opens, so later Populated states do not reopen
     * it. The force-update flag is consumed and passed along.
     */
    private fun openComponentFromIntent(profile: DeviceProfile) {
        if (!intent.hasExtra(COMPONENT_TYPE)) return
        // The extra is expected to hold a ComponentType.
        val componentType = intent.getSerializableExtra(COMPONENT_TYPE) as ComponentType
        val componentId = intent.getStringExtra(COMPONENT_ID)
        intent.removeExtra(COMPONENT_ID)
        intent.removeExtra(COMPONENT_TYPE)
        openComponentOfType(profile, componentType, componentId, getForceUpdateFlag())
    }

    /**
     * A ShortNav result is routed through NavRouter with the presenter's feature level and stops
     * there. Any other non-null asset opens with the action's autoPlay value, and null is ignored.
     */
    private fun openAssetFromLink(action: OpenAsset) = lifecycleScope.launch {
        val asset = createPresenter().fetchAsset(action.shortAssetId)
        if (asset is ShortNav) {
            NavRouter.navigate(this@TVApiMainActivity, asset, createPresenter().featureLevel)
            return@launch
        }
        if (asset != null) this@TVApiMainActivity.openAsset(
            asset,
            action.autoPlay
        )
    }

    private fun openWebPage(url: String) {
        WebPageActivity.start(this, url)
    }

    /**
     * The filter view is looked up by tag anywhere under the content view. Only a TvApiFilterView
     * is hidden.
     */
    private fun hideFilterView() {
        (window.findViewById<ViewGroup>(android.R.id.content)
            .findViewWithTag<View>("TvApiFilterView") as? TvApiFilterView)?.hide()
    }

    /**
     * Each flow gets its own coroutine. launchWhenResumed suspends collection while the activity
     * is below RESUMED, so dialogs and screens start only in the foreground.
     */
    private fun observeViewModel() {
        observeBottomNavState()
        val purchaseEvent = createPresenter().purchaseEvent
        lifecycleScope.launchWhenResumed {
            purchaseEvent.collect(ErrorFlowEmitter(this@TVApiMainActivity))
        }
        val showForcedUpdate = createPresenter().showForcedUpdate
        lifecycleScope.launchWhenResumed {
            showForcedUpdate.collect(RefreshFlowEmitter(this@TVApiMainActivity))
        }
        val badgeEvent = createPresenter().badgeEvent
        lifecycleScope.launchWhenResumed {
            badgeEvent.collect(BadgeFlowEmitter(this@TVApiMainActivity))
        }
    }

    /**
     * Returns false when no tagged TvApiFilterView exists.
     */
    private fun isFilterViewVisible(): Boolean {
        return (window.findViewById<ViewGroup>(android.R.id.content)
            .findViewWithTag<View>("TvApiFilterView") as? TvApiFilterView)?.isVisible == true
    }

    /**
     * The "more" item's icon is observed as a background in a tracked job. Every other id is bound
     * once in an untracked coroutine. Both use the same selector tint.
     */
    private fun styleNavigationIcon(icon: ImageView, component: NavigationComponent) {
        if (component.id == "more") {
            avatarJob?.cancel()
            avatarJob = lifecycleScope.launchWhenCreated {
                createPresenter().componentIconProvider.observeComponentIcon(
                    view = icon,
                    component = component,
                    asBackground = true,
                    tint = ContextCompat.getColorStateList(
                        this@TVApiMainActivity,
                        R.color.bottom_navigation_color_selector
                    )
                )
            }
        } else {
            lifecycleScope.launchWhenCreated {
                createPresenter().componentIconProvider.bindNavigationComponent(
                    view = icon,
                    component = component,
                    tint = ContextCompat.getColorStateList(
                        this@TVApiMainActivity,
                        R.color.bottom_navigation_color_selector
                    )
                )
            }
        }
    }

    /**
     * item.itemId is used as an index into profile.ui.ui. When secondaryId matches a top
     * component, that component is shown directly. Otherwise forceRefresh travels through the
     * intent: setting selectedItemId fires the listener, which reads COMPONENT_ID and the flag
     * back in onBottomNavItemSelected.
     */
    private fun selectNavigationComponent(
        profile: DeviceProfile,
        item: MenuItem,
        secondaryId: String?,
        forceRefresh: Boolean
    ) {
        val navigationComponent = profile.ui.ui[item.itemId]
        val secondaryComponent = navigationComponent.topComponents.firstOrNull {
            it.id == secondaryId
        }
        if (secondaryComponent != null) {
            with(ComponentNavigator) {
                supportFragmentManager.showComponent(
                    navigationComponent,
                    null,
                    secondaryComponent,
                    navigationComponent.topComponents,
                    forceRefresh
                )
            }
        } else {
            intent.putExtra(FORCE_UPDATE_FLAG, forceRefresh)
            findViewById<BottomNavigationView>(ViewIds.navigation).selectedItemId = item.itemId
        }
    }

    private fun observeBottomNavState() {
        createPresenter().consent.observe(this) { onConsentStateChanged(it) }
    }

    /**
     * Consent changes that arrive while the activity is not resumed are dropped, not queued. The
     * dialog's answer enables or disables members, or opens the GDPR screen with request code 2.
     * The event name is logged for every answer.
     */
    private fun onConsentStateChanged(consent: Unit) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        lifecycleScope.launch {
            val action = DialogsFactory.showConsentDialog(this@TVApiMainActivity)
            when (action) {
                is UserAction.AllowEvent -> createPresenter().enableMembers()
                is UserAction.DisallowEvent -> createPresenter().disableMembers()
                is UserAction.ConfigureEvent -> {
                    startActivityForResult(
                        GdprConfigureActivity.createIntent(
                            this@TVApiMainActivity,
                            GdprConfigureActivity.Source.POPUP
                        ),
                        2
                    )
                }
            }
            createPresenter().logFirstTimeAction(action.eventName)
        }
    }

    /**
     * Returns false for an empty component list, so the listener rejects the selection. Otherwise
     * it shows the component and records the position in the presenter, which
     * syncSelectionOnBackStack and the initial selection in handleViewState read back.
     */
    private fun selectComponentAt(
        profile: DeviceProfile,
        itemPosition: Int,
        secondaryId: String?,
        forceRefresh: Boolean = false
    ): Boolean {
        if (profile.ui.ui.isNullOrEmpty()) return false
        val component = profile.ui.ui[itemPosition]
        with(ComponentNavigator) {
            supportFragmentManager.showComponent(
                component,
                secondaryId,
                forceReplace = forceRefresh
            )
        }
        createPresenter().selectedItemId = itemPosition

        return true
    }

    /**
     * Only a Populated state has a profile to search. In any other state the request is dropped,
     * and the component is always force-refreshed.
     */
    private fun openFragmentForType(componentType: ComponentType) {
        when (val state = createPresenter().navBarState.value) {
            is ViewState.Populated<NavBarData> -> {
                openComponentOfType(state.data.profile, componentType, forceRefresh = true)
            }
        }
    }

    /**
     * Searches in two levels: main components first, then each main component's top components.
     * For example, if the type is the second top component of item 1, that top component's id is
     * shown under menu item 1 and item 1 is highlighted silently. Returns false when nothing
     * matches; openComponent then falls back to a separate activity.
     */
    private fun openComponentOfType(
        profile: DeviceProfile,
        componentType: ComponentType,
        id: String? = null,
        forceRefresh: Boolean = false
    ): Boolean {
        val index = profile.ui.indexOfComponent(componentType, id)
        if (index >= 0) {
            selectNavigationComponent(profile, getMenuItem(index), id, forceRefresh)
            // Highlights the item without a second showComponent from the listener.
            findViewById<BottomNavigationView>(ViewIds.navigation)
                .selectNavItemSilently(index)
            return true
        }
        profile.ui.ui.forEachIndexed { i, component ->
            val secondaryIndex = component.topComponents.indexOfFirst {
                // A blank or null id matches the first top component of the given type.
                it.mainComponent.type == componentType && (id.isNullOrBlank() || it.id == id)
            }
            if (secondaryIndex >= 0) {
                selectNavigationComponent(
                    profile, getMenuItem(i), component.topComponents[secondaryIndex].id, forceRefresh
                )
                findViewById<BottomNavigationView>(ViewIds.navigation)
                    .selectNavItemSilently(i)
                return true
            }
        }
        return false
    }

    private fun registerBackStackListener() {
        supportFragmentManager.addOnBackStackChangedListener {
            syncSelectionOnBackStack()
        }
    }

    /**
     * Restores the bar highlight from the presenter's selectedItemId whenever the container's top
     * fragment is a BottomNavFragment.
     */
    private fun syncSelectionOnBackStack() {
        (supportFragmentManager.findFragmentById(R.id.fragment_container)
                as? BottomNavFragment)?.also {
            findViewById<BottomNavigationView>(ViewIds.navigation).selectedItemId =
                createPresenter().selectedItemId
        }
    }

    /**
     * Derives the selection from what the container already shows, unwrapping a BottomNavFragment
     * to its visible child. It is called right after a menu rebuild, so the highlight matches the
     * displayed content.
     */
    private fun syncBottomNavSelection(profile: DeviceProfile) {
        var fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is BottomNavFragment) {
            fragment = fragment.findVisibleFragment()
        }
        if (fragment is TopComponentFragment<*>) {
            val navComponent = fragment.currentNavigationComponent
            if (navComponent is BottomComponent) {
                val index = profile.ui.indexOfComponent(
                    navComponent.mainComponent.type,
                    navComponent.id
                )
                // Indexes outside the menu, including a negative "not found" result, leave the
                // selection unchanged.
                if (index !in 0 until profile.ui.ui.size) {
                    return
                }
                createPresenter().selectedItemId =
                    index
                
                findViewById<BottomNavigationView>(ViewIds.navigation).selectedItemId =
                    createPresenter().selectedItemId
            }
        }
    }

    /**
     * Clearing the tint lets the avatar keep its own colours. The view is sized to a square of
     * avatar_bottom_menu_size with a quarter-space inset.
     */
    private fun styleAvatarView(view: ImageView) {
        view.setBackgroundResource(R.drawable.bg_member_menu_item)
        view.drawable?.let { DrawableCompat.setTintList(it, null) }
        val padding = baseContext.resources.getDimensionPixelSize(R.dimen.spaceQuarter)
        view.setPadding(padding, padding, padding, padding)
        val size = baseContext.resources.getDimensionPixelSize(R.dimen.avatar_bottom_menu_size)
        val layoutParams = view.layoutParams
        layoutParams.width = size
        layoutParams.height = size
    }

    // Selects the item without triggering the selection listener
    private fun BottomNavigationView.selectNavItemSilently(position: Int) {
        setOnNavigationItemSelectedListener(null)
        selectedItemId = position
        // Restores whatever setSelectedItemIdHelper last stored. handleViewState stores the same
        // listener it installs, so the two stay in step.
        setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
    }

    private fun setupCastView() {
        castView.attachToActivity(this, castViewCallback)
        castView.addSheetCallback(castViewSheetCallback)
    }

    private fun observeViewState() {
        createPresenter().navBarState.observe(this) {
            handleViewState(it)
        }
    }

    /**
     * Progress is hidden for every state, and error states are only logged. For Populated, the
     * menu is rebuilt only when the list changed. Then the saved selection or the intent's
     * component is opened, and any pending deep link is handled.
     */
    private fun handleViewState(state: ViewState<NavBarData>) {
        hideProgress()
        when (state) {
            is ViewState.Populated -> {
                val navBarData = state.data
                val profile = navBarData.profile
                val showMemberIcon = navBarData.showMemberIcon

                if (previousBottomNavBarDataList != profile.ui.ui) {
                    previousBottomNavBarDataList = profile.ui.ui
                    badgeDrawableMap.clear()
                    val bottomNav = findViewById<BottomNavigationView>(ViewIds.navigation).also {
                        it.menu.clear()
                    }

                    // Items stop once the bar holds maxItemCount. For example, with a limit of 5
                    // and 7 components, items 0–4 are added and 5 and 6 are dropped.
                    profile.ui.ui.forEachIndexed { index, component ->
                        if (bottomNav.menu.size() != bottomNav.maxItemCount) {
                            val title = component.translatedLabel ?: component.title
                            bottomNav.menu.add(
                                0,
                                index,
                                index,
                                title
                            )
                        }
                    }

                    // Selection is synced and items styled before the new listener is installed.
                    syncBottomNavSelection(profile)
                    updateBottomNavItems(profile.ui.ui, showMemberIcon)

                    val listener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
                        onBottomNavItemSelected(profile, item)
                    }
                    findViewById<BottomNavigationView>(ViewIds.navigation).also {
                        it.setOnNavigationItemSelectedListener(listener)
                        setSelectedItemIdHelper(listener)
                    }
                }

                // With no pinned fragments and no COMPONENT_TYPE extra, the saved position is
                // shown. Otherwise openComponentFromIntent opens the intent's component, and it
                // returns early when the extra is absent.
                if (supportFragmentManager.hasNoPinnedFragments() && !intent.hasExtra(COMPONENT_TYPE)) {
                    selectComponentAt(profile, createPresenter().selectedItemId, null)
                } else {
                    openComponentFromIntent(profile)
                }
                // Runs on every Populated state. The action is cleared afterwards, so each one is
                // handled once.
                handleDeepLink()
            }
            is ViewState.NorvatorError -> Log.d("TVApiMain", "NorvatorError: ${state.norvatorError}")
            is ViewState.ThrowableError -> Log.d("TVApiMain", "ThrowableError: ${state.throwable}")
        }
    }

    /**
     * COMPONENT_ID is read but not removed here; only openComponentFromIntent removes it. The
     * force-update flag is consumed by this read.
     */
    private fun onBottomNavItemSelected(profile: DeviceProfile, item: MenuItem): Boolean {
        // close cast view sheet if opened
        if (castView.isBottomSheetExpanded()) {
            castView.toggleSheet()
        }
        val secondaryId = intent.getStringExtra(COMPONENT_ID)
        val forceRefresh = getForceUpdateFlag()
        // Select the component
        return selectComponentAt(profile, item.itemId, secondaryId, forceRefresh)
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task, so back cannot return to this screen.
     */
    private fun showForceUpdateScreen() {
        startActivity(
            Intent(
                this,
                ForceUpdateActivity::class.java
            ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * A count below 1 creates no badge and stores nothing in the map, so BadgeFlowEmitter has no
     * badge to update for that item later.
     */
    private suspend fun setBadgeForItem(idAndLocation: String, pos: Int) {
        val unreadOfMessage = createPresenter().fetchZenvotoBadgeCount()
        if (unreadOfMessage < 1) return
        val bdg = findViewById<BottomNavigationView>(ViewIds.navigation).getOrCreateBadge(pos).apply {
            isVisible = true
            // With two characters, counts above 9 are shown as "9+".
            maxCharacterCount = 2
            badgeTextColor = ContextCompat.getColor(
                this@TVApiMainActivity,
                R.color.titleColor
            )
            backgroundColor = ContextCompat.getColor(
                this@TVApiMainActivity,
                R.color.badge_color_red
            )
            number = unreadOfMessage
        }
        // Kept by idAndLocation so BadgeFlowEmitter can update the count later. The map is emptied
        // whenever the menu is rebuilt.
        badgeDrawableMap[idAndLocation] = bdg
    }

    /**
     * The bottom padding equals the cast sheet's peek height while the sheet is visible, and 0
     * otherwise. With clipToPadding off, content still scrolls into the padded area.
     */
    private fun updateFragmentPadding() {
        findViewById<ViewGroup>(R.id.fragment_container).also {
            val peekHeight = if (castView.isBottomSheetVisible()) castView.peekHeight else 0
            it.updatePadding(bottom = peekHeight)
            it.clipToPadding = false
        }
    }

    /**
     * The offline dialog is shown only when tryEnableMembers returns true.
     */
    private fun checkLoginRedirect() {
        if (createPresenter().tryEnableMembers()) {
            showDialogIfOffline()
        }
    }

    /**
     * Defaults to the activity's own intent. onNewIntent passes the new intent explicitly. An
     * authentication action without a function is dropped, and the action is cleared even when
     * nothing matched.
     */
    private fun handleDeepLink(intent: Intent? = this.intent) {
        val deepLinkAction = intent?.getDeepLinkAction()
        when (deepLinkAction) {
            is AuthenticationDeepLinkAction -> {
                deepLinkAction.authenticationFunction?.let { handleAuthentication(it) }
            }
            is ContentDeepLinkAction -> {
                when (deepLinkAction) {
                    is OpenAsset -> openAssetFromLink(deepLinkAction)
                    is OpenFragment -> openFragmentForType(deepLinkAction.componentType)
                    is OpenReminder -> openReminderChannel(deepLinkAction)
                    is OpenDownload -> launchDownloadFlow()
                    is OpenWebView -> openWebPage(deepLinkAction.url)
                }
            }
        }
        intent?.clearDeepLinkAction()
    }

    /**
     * Starts PIN verification. onSuccess runs only for SUCCESSFUL_VERIFICATION, and every other
     * result code is ignored.
     */
    fun requestNorvaRen(onSuccess: () -> Unit) {
        norvaRenContract.launch(
            PinContractData(
                pinAction = PinAction.VERIFY,
                doOnResult = {
                    if (it == PinResultCode.SUCCESSFUL_VERIFICATION) {
                        onSuccess()
                    }
                }
            )
        )
    }

    /**
     * Returns the same activity-scoped view model on every call, so all callers share its state.
     */
    override fun createPresenter(): NavBarViewModel = activityViewModel

    fun getCurrentComponentId(): String = createPresenter().getCurrentUserId()

    /**
     * A null state does nothing. A Populated state first tries to open the component in place with
     * a forced refresh. If it is not in the bar, TVApiSingleComponentActivity starts with the
     * navigation component as a Parcelable. Any other state shows the unknown-error message.
     */
    fun openComponent(type: ComponentType, navigationComponent: NavigationComponent, id: String?) {
        val navBarData = createPresenter().navBarState.value
        if (navBarData != null) {
            if (navBarData is ViewState.Populated<NavBarData>) {
                val profile = navBarData.data.profile
                val isProfileOpened = openComponentOfType(profile, type, id, true)
                if (!isProfileOpened) {
                    val intent =
                        Intent(this@TVApiMainActivity, TVApiSingleComponentActivity::class.java)
                    intent.putExtra(KEY_COMPONENT_TYPE, navigationComponent as android.os.Parcelable)
                    startActivity(intent, getSharedElementTransitionOptions())
                }
            } else {
                DialogsFactory.showMessage(fragmentContainer, translator.translate("sg.ui.error.unknown"))
            }
        }
    }

    fun openSingleComponent(singleComponentType: SingleComponentType, extras: Bundle?) {
        with(ComponentNavigator) {
            // The fullscreen component is named by the enum constant's name.
            supportFragmentManager.showFullscreen(FullscreenComponent(singleComponentType.name), extras)
        }
    }

    fun setSelectedItemIdHelper(listener: BottomNavigationView.OnNavigationItemSelectedListener?) {
        this.onNavigationItemSelectedListener = listener
    }

    /**
     * Bottom sheet dialogs leave the bar alone. For other fragments, handleBackPress is called at
     * attach time to decide whether the bar hides. Hiding pins the bar's top to the parent's
     * bottom, which moves it off screen. Showing pins its bottom to the parent's bottom.
     */
    override fun onFragmentViewAttached(fm: FragmentManager, f: Fragment, v: View) {
        super.onFragmentViewAttached(fm, f, v)
        if (f is BottomSheetDialogFragment) return
        val hideBottomNav = f is BackPressHandler && f.handleBackPress()
        val navigation = findViewById<BottomNavigationView>(ViewIds.navigation)
        val barLayoutParams =
            navigation.layoutParams as ConstraintLayout.LayoutParams
        barLayoutParams.topToBottom = if (hideBottomNav) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
        barLayoutParams.bottomToBottom = if (hideBottomNav) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
        navigation.layoutParams = barLayoutParams

        // The new layout params apply at the next layout pass, so this transition, started
        // afterwards, still animates from the old bounds.
        TransitionManager.beginDelayedTransition(
            findViewById<ConstraintLayout>(ViewIds.constraint_layout),
            transition
        )
    }

    /**
     * Uses the container's visible fragment. A MessageResult while settings is visible first opens
     * the more screen. Any event with a message key shows a translated dialog, and an
     * ErrorResult's status code is appended. Null events show nothing.
     */
    private class ErrorFlowEmitter(private val activity: TVApiMainActivity) :
        FlowCollector<PurchaseEvent?> {

        override suspend fun emit(purchaseEvent: PurchaseEvent?) {
            val f = (activity.supportFragmentManager
                .findFragmentById(R.id.fragment_container) as? BottomNavFragment)
                ?.findVisibleFragment()
            if (f is TvApiSettingsFragment && purchaseEvent is MessageResult) {
                f.openMoreScreen()
            }

            val messageKey = purchaseEvent?.message
            if (messageKey != null) {
                val translated = activity.translator.translate(messageKey)
                val message = (purchaseEvent as? ErrorResult2)?.statusCode
                    ?.let { translated.appendToErrorCode(it) } ?: translated
                DialogsFactory.showDialog(activity, message)
            }
        }
    }

    private class RefreshFlowEmitter(private val activity: TVApiMainActivity) :
        FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            activity.showForceUpdateScreen()
        }
    }

    /**
     * Applies the same count to every stored badge. A count of 0 or below hides them all.
     */
    private class BadgeFlowEmitter(private val activity: TVApiMainActivity) :
        FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            activity.badgeDrawableMap.forEach {
                it.value.isVisible = value > 0
                it.value.number = value
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is in place before the base class's onCreate runs.
        setContentView(R.layout.tvapi_activity_main)
        super.onCreate(savedInstanceState)
        // Runs before the observers are registered. A ComponentType extra therefore opens only if
        // navBarState already holds a Populated state; otherwise the OpenFragment deep link copy
        // opens it later.
        handleComponentIntent(intent)
        StatusBarHelper.makeStatusBarTransparent(this)

        fragmentContainer = findViewById(R.id.fragment_container)
        castView = findViewById(R.id.cast_view)

        observeViewState()
        observeViewModel()
        setupCastView()
        checkLoginRedirect()
        registerBackStackListener()
        // The home screen's smart-view prompt: the sheet attaches itself once a TV is found.
        val smartView = ExApplication.component().smartTvSingleton()
        if (smartView.shouldPrompt(ExApplication.appDependencies())) SmartViewLayout(this, smartView).refresh()
    }

    /**
     * Back is consumed in this order: collapse an expanded cast sheet, then hide a visible filter
     * view. A transparent AnalyticsFragment swallows back silently; otherwise the default handling
     * runs.
     */
    override fun onBackPressed() {
        when {
            castView.isBottomSheetExpanded() -> {
                castView.toggleSheet()
            }
            isFilterViewVisible() -> {
                hideFilterView()
            }
            else -> {
                var fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                if (fragment is BottomNavFragment) {
                    fragment = fragment.findVisibleFragment()
                }
                if (fragment is AnalyticsFragment && fragment.isTransparent()) return
                super.onBackPressed()
            }
        }
    }

    /**
     * An OK result for request code 3 selects the first item and refreshes the app. An OK result
     * from the GDPR screen (code 2) refreshes the app. Anything else is forwarded to every
     * fragment, and super is always called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 3 && resultCode == Activity.RESULT_OK -> {
                findViewById<BottomNavigationView>(ViewIds.navigation).selectedItemId = 0
                ExApplication.refresh(this)
            }
            // 2 is the request code of the GDPR configuration screen
            requestCode == 2 && resultCode == Activity.RESULT_OK -> {
                ExApplication.refresh(this@TVApiMainActivity)
            }
            else -> {
                supportFragmentManager.fragments.forEach { f ->
                    f.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        zenvotoHelper.setPaused(false)
        // Fragments are reattached only when ChannelStore is initialized and has a channel name.
        if (ChannelStore.isInitialized && ChannelStore.getChannelName() != null) {
            ChannelStore.attachFragments(this, supportFragmentManager)
        }
    }

    /**
     * The new intent is handled directly rather than through this.intent. For
     * ACTION_OPEN_COMPONENT the deep link copy is cleared because handleComponentIntent has
     * already opened the component.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleComponentIntent(intent)
        if (intent?.action == ACTION_OPEN_COMPONENT) intent.clearDeepLinkAction()
        handleDeepLink(intent)
    }

    override val eventType: String get() = ""
}
