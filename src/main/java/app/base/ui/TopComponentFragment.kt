/*
 * Base fragment for screens driven by a NavigationComponent. The companion factories pack the
 * component, its sibling top components and optional primary and secondary filter lists into the
 * argument bundle, and onCreate reads them back into fields before the view exists. Once the view
 * is created, the fragment finds the toolbar and binds translations from the activity-scoped
 * MainViewModel. It also wires component clicks, the back and icon actions, toolbar alpha that
 * follows scrolling, and the filter pickers. Filter choices and most component clicks end in
 * ComponentNavigator calls on the parent fragment manager, which show another fragment instead of
 * changing this one in place.
 */
package app.base.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.asset.finishActivityCompat
import app.common.Translator
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.tvapi.BaseTvActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.library.collection.LibraryFilterFragment
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity
import app.ui.getCurrentScreenName
import analytics.trackFilterPage
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import java.util.Locale
import tvguide.SlotMachineGuideFragment
import app.livetv.LiveTvFragment
import app.settings.TvApiSettingsFragment
import app.library.rows.LibraryFragment
import app.devices2.DevicesFragment
import app.di.settings.ParentalControlFragment
import app.parental.ParentalGuidanceFragment
import app.navigation.NavFragment
import app.download.ui.DownloadFragment
import app.download.ui.DownloadQualityFragment
import app.di.members.AssetsFragment
import app.di.vod.SearchFragment
import discovery.DiscoveryFragment
import app.collection.CollectionFragment
import app.inbox.InboxFragment
import npvr.NpvrStorageFragment
import app.factories2.PackageDetailsFragment
import app.ixrinor.IxriNorFragment
import app.deeplink.InboxDetailsFragment
import mobiledata.MobileDataFragment
import developer.DeveloperInformationFragment

open class TopComponentFragment<T : UiNavigation> : AnalyticsFragment(), BackPressHandler {

    /**
     * Lowercases with Locale.ROOT so the name does not depend on the device language; for example,
     * type LIVETV gives "livetv". It needs currentNavigationComponent to be set, or reading the
     * lateinit property throws.
     */
    override fun getScreenName(): String = getCurrentNavigationComponent().mainComponent.type.name.lowercase(Locale.ROOT)
    /**
     * The analytics event type is the navigation component's id, so the same initialization
     * precondition as getScreenName applies.
     */
    override val eventType: String
        get() = getCurrentNavigationComponent().id
    /**
     * Subclasses override this to pick the status bar colour. The colour is applied only in
     * onViewCreated, and only when a navigation component is present.
     */
    protected open val statusbarColorRes: Int = R.color.background

    /**
     * The second (day) filter takes precedence; the primary filter is returned only when no second
     * filter is stored.
     */
    fun getActiveFilterComponent(): FilterComponent? {
        return currentSecondFilterComponent ?: currentFilterComponent
    }
    fun getCurrentNavigationComponent() = currentNavigationComponent

    /** Property form of [getActiveFilterComponent]. */
    val activeFilterComponent: FilterComponent? @JvmName("activeFilterComponentValue") get() = getActiveFilterComponent()

    /** Property form of [getUiMainComponent]. */
    val uiMainComponent: T? @JvmName("uiMainComponentValue") get() = getUiMainComponent()

    /**
     * The isInitialized check lets callers ask before arguments are read, or for fragments built
     * without a navigation component, and get null instead of an exception.
     */
    fun getUiMainComponent(): T? {
        if (!::currentNavigationComponent.isInitialized) return null
        return getCurrentNavigationComponent().mainComponent as? T
    }

    protected var toolbar: TopComponentToolbar? = null
        private set
    /**
     * Candidates that openOwnerComponent searches by id; while this stays null, opening an owner
     * component does nothing.
     */
    protected var ownerComponents: List<TopComponent>? = null

    /**
     * Holds the translation subscription made in onViewCreated. It is cleared in onDestroyView so
     * that bindToolbarState is not called against a view that is gone.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    @get:JvmName("navigationComponent") @set:JvmName("navigationComponent") lateinit var currentNavigationComponent: NavigationComponent
    /**
     * Set only by readArguments, next to currentNavigationComponent. initToolbar, applyFilter and
     * getTopOrBottomComponents read it without a check, so they depend on that order.
     */
    private lateinit var otherTopComponents: List<NavigationComponent>
    /**
     * The primary and second filter fields come from arguments. clearFilterState resets all four
     * when a primary filter is picked, which steers the next applyFilter call into its else
     * branch.
     */
    private var currentFilterComponent: FilterComponent? = null
    private var filterComponents: List<FilterComponent>? = null
    private var currentSecondFilterComponent: FilterComponent? = null
    private var secondFilterComponents: List<FilterComponent>? = null

    /**
     * Recorded at attach time; it decides whether the toolbar shows a title and back navigation,
     * and whether back finishes the activity instead of selecting the home tab.
     */
    private var isAttachedSingleComponentActivity = false
    private var mainViewModel: MainViewModel? = null

    fun setCurrentNavigationComponent(navigationComponent: NavigationComponent) {
        this.currentNavigationComponent = navigationComponent
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checked against the host Context, so it is true only when the hosting activity is a
        // TVApiSingleComponentActivity.
        isAttachedSingleComponentActivity = context is TVApiSingleComponentActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be read here, before onViewCreated, because initToolbar reads the
        // navigation and filter fields that readArguments fills.
        readArguments()
    }

    override fun onDestroyView() {
        // Disposes the subscription before the view goes away; the fragment itself may outlive its
        // view on the back stack.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All toolbar wiring is skipped when the layout has no toolbar view. In that case toolbar
        // stays null, and the later toolbar?. calls do nothing.
        if(this.view?.findViewById<View>(ViewIds.toolbar) != null) {
            // The ViewModel is scoped to the activity, so every fragment in the same activity
            // shares one MainViewModel and its translation stream.
            val mainViewModel = ViewModelProvider(requireActivity(), ExApplication.instance.getViewModelFactory()).get(MainViewModel::class.java)
            this.mainViewModel = mainViewModel

            // onTranslations may be null, in which case nothing is subscribed. Errors are only
            // printed, so a failing stream leaves the toolbar with its last bound state.
            mainViewModel.onTranslations
                ?.subscribe({ bindToolbarState(it) }, { it.printStackTrace() })
                ?.let { disposables.add(it) }

            toolbar = view.findViewById(R.id.toolbar)

            // Hide toolbar if toolbar_invisibility is true in arguments
            arguments?.let { args ->
                if (args.getBoolean("toolbar_invisibility")) {
                    // The "toolbar_invisibility" argument only hides the view; click handlers and
                    // filters are still bound to it later.
                    hideToolbar()
                }
            }
        }

        // Without a navigation component, the toolbar is found but not set up, and the status bar
        // colour is left unchanged.
        if (!::currentNavigationComponent.isInitialized) return

        initToolbar()
        requireActivity().window.statusBarColor = ContextCompat.getColor(view.context, statusbarColorRes)
    }

    private fun hideToolbar() {
        toolbar?.visibility = View.GONE
    }

    private fun bindToolbarState(translator: Translator) {
        // Uses !!, so this throws if the toolbar view is missing when a translation arrives. The
        // disposal in onDestroyView stops emissions after the view is gone.
        view?.findViewById<TopComponentToolbar>(ViewIds.toolbar)!!.bindState(translator)
    }


    /**
     * Does nothing unless "current_navigation_component" is present. If the key exists but holds
     * null, the !! throws. The list of other top components falls back to the component's own
     * topComponents.
     */
    private fun readArguments() {
        arguments?.let { args ->
            if (!args.containsKey("current_navigation_component")) return
            setCurrentNavigationComponent(
                args.getParcelable<NavigationComponent>("current_navigation_component")!!
            )
            // Falls back when "top_navigation_components" is absent. newInstance always writes
            // that key, even if the list is empty.
            otherTopComponents = args.getParcelableArrayList<NavigationComponent>("top_navigation_components")
                ?: currentNavigationComponent.topComponents

            // The filter fields are assigned only when their keys exist, so the defaults of null
            // stay for plain, unfiltered screens.
            args.getParcelable<FilterComponent>("current_filter_component")?.also {
                currentFilterComponent = it
            }
            args.getParcelableArrayList<FilterComponent>("filter_components")?.also {
                filterComponents = it
            }
            args.getParcelable<FilterComponent>("current_second_filter_component")?.also {
                currentSecondFilterComponent = it
            }
            args.getParcelableArrayList<FilterComponent>("second_filter_components")?.also {
                secondFilterComponents = it
            }
            args.getString("component_id")?.let {
                // The id is removed from the bundle before navigating. When the fragment is
                // created again with the same arguments, the component is not opened a second
                // time.
                args.remove("component_id")
                val component = currentNavigationComponent.topComponents.find { top ->
                    top.id == it
                } ?: return
                // An id that matches no top component returns from readArguments quietly. A match
                // is opened with the menu components as its sibling list.
                openTopComponent(component, null, currentNavigationComponent.menuComponents)
            }
        }
    }

    private fun initToolbar() {
        // The shared filter overlay is only fetched or created when there are other top components
        // to pick from.
        val uiFilterView: TvApiFilterView? = if (otherTopComponents.isNotEmpty()) {
            initTvApiFilterView()
        } else {
            null
        }

        // Decides what a toolbar component click does. With more than one TOP/BOTTOM sibling and a
        // TOP component, a picker opens. A CAST component opens the cast dialog. Otherwise, any
        // component other than the current one is opened.
        val onComponentClick: (NavigationComponent, View) -> Unit = { component: NavigationComponent, view: View ->
            if (getTopOrBottomComponents().size > 1 && component.location == ComponentLocation.TOP) {
                uiFilterView?.showNavigation(getCurrentNavigationComponent(), getTopOrBottomComponents()) { navigationComponent ->
                    if (getCurrentNavigationComponent() == navigationComponent) {
                        // Picking the screen that is already shown does not navigate; it resets to
                        // the first filter instead.
                        selectFirstFilter()
                    } else {
                        if (navigationComponent is BottomComponent) {
                            // Bottom components go through the bottom-component path with the
                            // current screen name; any other component is opened as a top
                            // component among otherTopComponents.
                            with(ComponentNavigator) { parentFragmentManager.showBottomComponent(navigationComponent, null, parentFragmentManager.getCurrentScreenName()) }
                        } else {
                            openTopComponent(navigationComponent, view, otherTopComponents)
                        }
                    }
                }                
            } else if (component.mainComponent.type == ComponentType.CAST) {
                (activity as? BaseTvActivity)?.showCastDialog()
            } else {
                // Clicking the current component does nothing, which avoids stacking a duplicate
                // of this screen.
                if (component != getCurrentNavigationComponent()) {
                    openTopComponent(component, view, getCurrentNavigationComponent().menuComponents)
                }
            }
        }

        toolbar?.apply {
            // setupTopComponents runs in a coroutine tied to the view lifecycle, so it is
            // cancelled when the view is destroyed. The rest of initToolbar does not wait for it
            // to finish.
            viewLifecycleOwner.lifecycleScope.launch {
                setupTopComponents(getCurrentNavigationComponent(), getCurrentNavigationComponent().topComponents, onComponentClick, otherTopComponents.size > 1)
            }
        }?.also {
            // The chain continues only when toolbar is non-null; each step returns the same
            // toolbar.
            attachAppBarScrollListener(it)
        }?.apply {
            // Single-component activities and MIDDLE components get a title and back navigation.
            // Other screens show back navigation only on a library subpage, and hide the back
            // button otherwise.
            if (isAttachedSingleComponentActivity || getCurrentNavigationComponent().location == ComponentLocation.MIDDLE) {
                setTitle(getCurrentNavigationComponent().title)
                setupNavigation()
            } else {
                if (isInLibrarySubpage()) {
                    setupNavigation()
                } else if(!isInLibrarySubpage()) {
                    hideBackButton()
                }
            }
        }?.also { toolbar ->
            // Bind action for back button
            toolbar.setActionBack {
                // Back handling goes through handleBackClick, so its rules apply to the toolbar's
                // back action.
                handleBackClick(toolbar, this)
            }

            // Select the home tab when the components icon is clicked
            toolbar.setComponentsIconClickListener {
                // The components icon always leads to selectHomeTab; the view passed in is not
                // used.
                handleComponentsIconClick(this, it)
            }
        }

        // Bind filter component
        currentFilterComponent?.let { currentFilterComponent ->
            filterComponents?.let { filterComponents ->
                initFilterComponent(currentFilterComponent, filterComponents)
            }
        }

        // Bind second filter component
        currentSecondFilterComponent?.let { currentSecondFilterComponent ->
            secondFilterComponents?.let { secondFilterComponents ->
                initDayFilter(currentSecondFilterComponent, secondFilterComponents)
            }
        }

    }

    /**
     * Whether the current library component is shown on a page other than its library root.
     */
    private fun isInLibrarySubpage(): Boolean {
        // Screens whose main component is not a LibraryComponent are never treated as subpages.
        val libraryComponent = getCurrentNavigationComponent().mainComponent as? LibraryComponent ?: return false
        // For example, a component with id "films" whose libraryRoot is "library" is a subpage;
        // one whose id equals libraryRoot is the root.
        return getCurrentNavigationComponent().id != libraryComponent.libraryRoot
    }

    protected fun selectHomeTab() {
        val activity = requireActivity()
        // Only TVApiMainActivity is searched for the bottom navigation; in any other activity this
        // method does nothing.
        val bottomNavigationView = (if (activity is TVApiMainActivity) activity.findViewById<BottomNavigationView>(
            ViewIds.navigation
        ) else null)

        bottomNavigationView?.let {
            // Selects the menu item whose id is 0, which is not necessarily the item at the first
            // position.
            it.selectedItemId = 0
        }
    }

    private fun handleBackClick(
        toolbar: TopComponentToolbar,
        topComponentFragment: TopComponentFragment<*>
    ) {
        // Pops the back stack on the root toolbar, on a library subpage, or when handleBackPress
        // returns true (TOP_RIGHT or a fullscreen argument). Otherwise it finishes a
        // single-component activity, or in the main activity selects the home tab.
        if ((toolbar.isRoot() || topComponentFragment.isInLibrarySubpage()) || topComponentFragment.handleBackPress()) {
            topComponentFragment.parentFragmentManager.popBackStack()
        } else {
            if (topComponentFragment.isAttachedSingleComponentActivity) {
                topComponentFragment.requireActivity().finishActivityCompat()
            } else {
                topComponentFragment.selectHomeTab()
            }
        }
    }


    private fun handleComponentsIconClick(topComponentFragment: TopComponentFragment<*>, view: View) {
        topComponentFragment.selectHomeTab()
    }


    private fun attachAppBarScrollListener(toolbar: TopComponentToolbar) {
        // Without a background there is nothing to fade, so no listener is attached.
        val drawable = toolbar.background ?: return
        // mutate() gives this toolbar its own drawable state. Changing the alpha then does not
        // affect other views that share the same drawable resource.
        toolbar.background = drawable.mutate()
        val appBarLayout = view?.findViewById<AppBarLayout>(ViewIds.appBarLayout) ?: return
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            updateToolbarAlpha(toolbar, appBar, verticalOffset)
        })
    }

    private fun updateToolbarAlpha(
        toolbar: TopComponentToolbar,
        appBar: AppBarLayout,
        verticalOffset: Int
    ) {
        // appBar.y is zero or negative while collapsing, so the factor -1 makes alpha grow as it
        // scrolls. For example, y = -50 with totalScrollRange 100 gives 255 * -0.5 * -1 = 127.
        val alpha = (255 * (appBar.y / appBar.totalScrollRange) * -1).toInt()
        toolbar.background.alpha = alpha
    }

    fun initDayFilter(
        currentDayFilterComponent: FilterComponent,
        filterDaysComponents: List<FilterComponent>,
        data: LiveData<CollectionRow>? = null
    ) {
        // An empty list of day options means no overlay, so tapping the day filter does nothing.
        val uiFilterView = if (filterDaysComponents.isNotEmpty()) {
            initTvApiFilterView(data)
        } else {
            null
        }
        // Filter state is kept here, unlike in initFilterComponent. applyFilter then keeps the
        // stored primary filter, and the chosen day becomes the second filter.
        toolbar?.bindDayFilter(currentDayFilterComponent) {
            uiFilterView?.showFilters(
                currentDayFilterComponent,
                filterDaysComponents
            ) { filterComponent ->
                toolbar?.reset()
                // With a primary filter stored, applyFilter takes its first branch. The new screen
                // gets the same primary filter plus the chosen day as the second filter.
                applyFilter(filterComponent, filterDaysComponents)
            }
        }
    }

    /**
     * The optional data lets the overlay observe row removals from a collection row.
     */
    fun initFilterComponent(
        currentFilterComponent: FilterComponent,
        filterComponents: List<FilterComponent>,
        data: LiveData<CollectionRow>? = null
    ) {
        val uiFilterView = if (filterComponents.isNotEmpty()) {
            initTvApiFilterView(data)
        } else {
            null
        }
        // Tapping the filter opens the overlay with the current choice and all options.
        toolbar?.bindFilter(currentFilterComponent) {
            uiFilterView?.showFilters(
                currentFilterComponent,
                filterComponents
            ) { filterComponent ->
                clearFilterState()
                applyFilter(filterComponent, filterComponents)
            }
        }

        // Runs after binding, so a filter preselected through the activity intent is applied as
        // soon as the screen is set up.
        restoreSelectedFilter(filterComponents)
    }

    private fun restoreSelectedFilter(filterComponents: List<FilterComponent>) {
        // A non-blank "selected_owner_filter" means an owner component was already opened from
        // this intent, so nothing is restored again.
        val ownerFilterBlank = activity?.intent?.getStringExtra("selected_owner_filter").isNullOrBlank()
        if (!ownerFilterBlank) return

        val hasSelectedFilter = activity?.intent?.hasExtra("selected_filter")
        // Returns early only when there is no activity or intent; a missing extra gives an empty
        // string.
        val filterValue = if (hasSelectedFilter != null) {
            activity?.intent?.getStringExtra("selected_filter") ?: ""
        } else {
            return
        }

        if (filterValue.isNullOrBlank().not()) {
            val label = activity?.intent?.getStringExtra("selected_filter")
            // The extra is overwritten with "" so that the selection is used once, and later
            // screens in the same activity do not reapply it.
            activity?.intent?.putExtra("selected_filter", "")

            // The label is compared to both title and label. The first filter that matches either
            // one is applied.
            val find = filterComponents.find { it.title == label || it.label == label }
            if (find != null) {
                applyFilter(find, filterComponents)
            }
            if (!label.isNullOrBlank() && find == null) {
                val ownerFilterStillBlank = activity?.intent?.getStringExtra("selected_owner_filter").isNullOrBlank()
                // An unmatched label is treated as an owner component id. It is recorded first so
                // the early return above stops repeats. It is skipped when it names the current
                // screen.
                if (ownerFilterStillBlank && getCurrentNavigationComponent().id != label) {
                    activity?.intent?.putExtra("selected_owner_filter", label)
                    openOwnerComponent(label)
                }
            }
        }
    }

    private fun selectFirstFilter() {
        // Picks the first option from the stored list; with no list, or an empty one, nothing
        // happens.
        filterComponents?.let { filterComponents ->
            if (filterComponents.isNotEmpty()) {
                applyFilter(filterComponents.first(), filterComponents)
            }
        }
    }

    /**
     * Clears the stored filter and second filter state.
     */
    private fun clearFilterState() {
        currentSecondFilterComponent = null
        secondFilterComponents = null
        currentFilterComponent = null
        filterComponents = null
    }

    /**
     * @param ownerComponentName the given name to search Top Component
     */
    fun openOwnerComponent(ownerComponentName: String) {
        // The search runs over ownerComponents only; a missing list or an id with no match leaves
        // the screen unchanged.
        ownerComponents?.let {
            val selectedOwnerComponent = it.find { topComponent ->
                topComponent.id == ownerComponentName
            } ?: return@let
            openTopComponent(selectedOwnerComponent, view, it)
        }
    }

    fun resetToolbar() {
        toolbar?.reset()
    }

    fun hasArrowArgument(): Boolean {
        arguments?.let { args ->
            if (args.containsKey("arrow")) {
                // The value is stored under "arrow"; an absent key gives false.
                return arguments?.getBoolean("arrow") ?: false
            }
        }
        return false
    }

    override fun handleBackPress(): Boolean {
        // TOP_RIGHT components always report true, which makes handleBackClick pop the back stack.
        if (getCurrentNavigationComponent().location == ComponentLocation.TOP_RIGHT) {
            return true
        }
        arguments?.let { args ->
            if (args.containsKey("key_is_fullscreen")) {
                // newInstance always writes "key_is_fullscreen", so fragments from newInstance
                // return their isFullscreenComponent flag. Fragments from newInstanceWithFilters
                // lack the key and fall through to false.
                return args.getBoolean("key_is_fullscreen")
            }
        }
        return false
    }

    protected fun initTvApiFilterView(data: LiveData<CollectionRow>? = null): TvApiFilterView {
        val activityContent = activity?.window?.findViewById<ViewGroup>(android.R.id.content)
        // One overlay is shared per activity: a view found under the tag in the content root is
        // reused instead of adding another.
        var uiFilterView: TvApiFilterView? = activityContent?.findViewWithTag<FrameLayout>("TvApiFilterView") as? TvApiFilterView

        if (uiFilterView == null) {
            uiFilterView = TvApiFilterView(requireContext())
            // The new overlay is added to the activity's content root, not to this fragment's
            // view, so it sits above the fragment's layout.
            activity?.window?.findViewById<ViewGroup>(android.R.id.content)?.addView(uiFilterView)
        }

        if (data != null) {
            // Passing this fragment as the owner ties the observation to it; calls without data
            // leave the overlay's existing observers as they were.
            uiFilterView.observeRemovedRows(data, this)
        }

        return uiFilterView
    }

    fun applyFilter(filterComponent: FilterComponent, filterComponents: List<FilterComponent>) {
        // The analytics label falls back to the title when the filter has no label.
        trackFilterPage("filter_library", getCurrentNavigationComponent().id, filterComponent.label ?: filterComponent.title)

        val fragmentManager = parentFragmentManager
        // A null or empty query means the filter is a plain page. The else branch then shows the
        // current component again without filters.
        if (!filterComponent.query.isNullOrEmpty()) {
            if (this is LibraryFilterFragment) {
                // On a LibraryFilterFragment with entries on the back stack, the current entry is
                // popped first. The new filter page then replaces it rather than being added on
                // top.
                if (filterComponent.query?.isNotBlank() == true && fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStackImmediate()
                }
            }
            // Stored primary state means the choice is a second filter. The old primary and its
            // list are passed alongside the new choice and its list.
            if (currentFilterComponent != null && this.filterComponents != null) {
                ComponentNavigator.showFilter(
                    fragmentManager,
                    getCurrentNavigationComponent(),
                    otherTopComponents,
                    currentFilterComponent!!,
                    this.filterComponents!!,
                    filterComponent,
                    filterComponents
                )
            } else {
                // These are nulled just before being passed on, so this branch always shows the
                // chosen filter as primary with no second filter.
                currentSecondFilterComponent = null
                secondFilterComponents = null
                ComponentNavigator.showFilter(
                    fragmentManager,
                    getCurrentNavigationComponent(),
                    otherTopComponents,
                    filterComponent,
                    filterComponents,
                    currentSecondFilterComponent,
                    secondFilterComponents
                )
            }
        } else {
            ComponentNavigator.showTopComponent(
                fragmentManager,
                getCurrentNavigationComponent(),
                null,
                otherTopComponents
            )
        }
    }

    fun openTopComponent(
        topComponent: NavigationComponent,
        view: View?,
        otherTopComponents: List<NavigationComponent>
    ) {
        // Uses the parent fragment manager, so the new screen replaces or stacks beside this
        // fragment, not inside it.
        val fragmentManager = parentFragmentManager
        ComponentNavigator.showTopComponent(fragmentManager, topComponent, view, otherTopComponents)
    }

    companion object FragmentFactory {
        fun newInstance(
            navigationComponent: app.norvator.tv.norvator.model.tvapi.components.NavigationComponent,
            allTopComponents: List<app.norvator.tv.norvator.model.tvapi.components.NavigationComponent> = emptyList(),
            extraComponentId: String? = null,
            args: Bundle? = null,
            isFullscreenComponent: Boolean = false
        ): TopComponentFragment<*> {
            val mainComponent = navigationComponent.mainComponent
            // The fragment class comes only from the main component's type; unknown types get an
            // EmptyViewFragment.
            val fragment: TopComponentFragment<*> = createFragmentForType(mainComponent.type)
            // A caller-supplied bundle is written into and used as-is, so the caller's own keys
            // sit alongside the ones added here.
            val bundle = args ?: Bundle()

            bundle.apply {
                putParcelable(
                    "current_navigation_component",
                    navigationComponent
                )
                putParcelableArrayList(
                    "top_navigation_components",
                    ArrayList(allTopComponents)
                )
                // Always written, so handleBackPress for these fragments returns exactly
                // isFullscreenComponent, unless the component is TOP_RIGHT.
                putBoolean("key_is_fullscreen", isFullscreenComponent)
            }

            if (extraComponentId != null) {
                // Read by readArguments, which removes it and opens the matching top component as
                // soon as the fragment is created.
                bundle.putString("component_id", extraComponentId)
            }
            fragment.arguments = bundle
            return fragment
        }

        fun newInstanceWithFilters(
            navigationComponent: app.norvator.tv.norvator.model.tvapi.components.NavigationComponent,
            allTopComponents: List<app.norvator.tv.norvator.model.tvapi.components.NavigationComponent>,
            filterComponent: FilterComponent,
            allFilterComponents: List<FilterComponent>,
            currentSecondFilterComponent: FilterComponent?,
            secondaryFilters: List<FilterComponent>?
        ): TopComponentFragment<*> {
            // The fragment type depends on the filter, not on the navigation component.
            val fragment: TopComponentFragment<*> = createLibraryFragment(filterComponent)
            val bundle = Bundle().apply {
                putParcelable(
                    "current_navigation_component",
                    navigationComponent
                )
                putParcelableArrayList(
                    "top_navigation_components",
                    ArrayList(allTopComponents)
                )
                putParcelable("current_filter_component", filterComponent)
                putParcelableArrayList(
                    "filter_components",
                    ArrayList(allFilterComponents)
                )
                // Second-filter keys are written only when both the choice and its list are
                // present; otherwise the new screen has no day filter.
                if (currentSecondFilterComponent != null && secondaryFilters != null) {
                    putParcelable(
                        "current_second_filter_component",
                        currentSecondFilterComponent
                    )
                    putParcelableArrayList(
                        "second_filter_components",
                        ArrayList(secondaryFilters)
                    )
                }
            }
            fragment.arguments = bundle
            return fragment
        }

        fun createFragmentForType(type: ComponentType): TopComponentFragment<*> {
            return when (type) {
                ComponentType.DISCOVERY -> DiscoveryFragment()
                ComponentType.LIBRARY -> LibraryFragment()
                // SETTINGS and MORE share one fragment, as do COLLECTIONS and NPVR.
                ComponentType.SETTINGS, ComponentType.MORE -> TvApiSettingsFragment()
                ComponentType.GUIDE -> SlotMachineGuideFragment()
                ComponentType.SEARCH -> SearchFragment()
                ComponentType.LIVETV -> LiveTvFragment()
                ComponentType.COLLECTIONS, ComponentType.NPVR -> CollectionFragment()
                ComponentType.ASSETS -> AssetsFragment()
                ComponentType.INBOX -> InboxFragment()
                ComponentType.DOWNLOAD -> DownloadFragment()

                else -> {
                    // Every type not listed here falls back to EmptyViewFragment.
                    EmptyViewFragment()
                }
            }
        }

        fun createFullscreenFragment(
            fullscreenComponent: FullscreenComponent,
            args: Bundle?
        ): Fragment {
            // The result is a plain Fragment, not a TopComponentFragment, and a null args value is
            // assigned as-is.
            val fragment = pickFullscreenFragment(fullscreenComponent)
            fragment.arguments = args
            return fragment
        }

        private fun pickFullscreenFragment(fullscreenComponent: FullscreenComponent): Fragment {
            // An id that is not the exact name of a SingleComponentType constant gives null, which
            // the else branch covers along with constants that are not listed here.
            val type: SingleComponentType? = SingleComponentType.values().find { it.name == fullscreenComponent.id }
            return when (type) {
                SingleComponentType.PARENTAL_GUIDANCE -> ParentalGuidanceFragment()
                SingleComponentType.PARENTAL_CONTROL -> ParentalControlFragment()
                SingleComponentType.NAV_ASSETS_CONTENT -> NavFragment()

                SingleComponentType.INBOX_DETAILS -> InboxDetailsFragment()
                SingleComponentType.LOGGED_DEVICES -> DevicesFragment()
                SingleComponentType.STORAGE -> NpvrStorageFragment()
                SingleComponentType.DOWNLOAD_QUALITY -> DownloadQualityFragment()
                SingleComponentType.MOBILE_DATA -> MobileDataFragment()
                SingleComponentType.PACKAGE_LIST -> PackageDetailsFragment()
                SingleComponentType.PACKAGE_OFFER -> IxriNorFragment()
                SingleComponentType.DEVELOPER_INFORMATION -> DeveloperInformationFragment()
                else -> EmptyViewFragment()
            }
        }

        private fun createLibraryFragment(currentFilterComponent: FilterComponent): TopComponentFragment<*> {
            // The when has no else branch, so LibraryFilterComponent is the one case it matches,
            // and each call returns a LibraryFilterFragment.
            return when (currentFilterComponent) {
                is LibraryFilterComponent -> LibraryFilterFragment()
            }
        }
    }

    /**
     * @return All components representing TOP or BOTTOM locations
     */
    private fun getTopOrBottomComponents(): List<NavigationComponent> {
        // Used by the component click handler. More than one match shows the navigation picker
        // instead of opening the clicked component directly.
        return otherTopComponents
            .filter { it.location == ComponentLocation.TOP || it.location == ComponentLocation.BOTTOM }
    }

}
