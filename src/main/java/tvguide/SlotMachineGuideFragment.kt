/*
 * Hosts a SlotMachineGuideView inside the inflated layout's content frame and wires it to
 * ChannelGuideViewModel and the toolbar. On view creation it registers the view model store,
 * builds the guide view, subscribes to view model LiveData and app-wide intent events, then sets
 * the content's top margin to the toolbar height once the toolbar is laid out. Day filter pairs
 * published by the guide view go to the view model's filter list and the toolbar. Picking a day
 * filter logs analytics, updates the guide view and replaces the view model's date filter, and
 * loading restarts on every resume.
 */
package tvguide

import analytics.trackFilterPage
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.reminder.UReminder
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.GuideComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvguide.slotMachineGuide.SlotMachineGuideView
import app.di.tvapi.ChannelGuideViewModel
import app.filter.Filter
import androidx.coordinatorlayout.widget.CoordinatorLayout
import android.widget.FrameLayout
import app.asset.ViewModelFactoryProvider.Companion.FACTORY_PROVIDER
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import screenutils.DateUtils2
import app.base.ui.TopComponentFragment
import app.ui.getScreenName
import app.eldavex.setMargins

class SlotMachineGuideFragment : TopComponentFragment<GuideComponent>() {

    private val viewModel: ChannelGuideViewModel by viewModels(factoryProducer = FACTORY_PROVIDER)

    private lateinit var slotMachineGuideView: SlotMachineGuideView

    /**
     * Both getters look up the view again on each access through requireView, so they work only
     * between onCreateView and onDestroyView and throw IllegalStateException outside that window.
     */
    private val coordinator_layout: CoordinatorLayout get() = requireView().findViewById(R.id.coordinator_layout)
    private val content: FrameLayout get() = requireView().findViewById(R.id.content)

    /**
     * Returns the Filter paired with the given component in the guide view's current list, or null
     * when no pair matches.
     */
    private fun findDayFilter(component: FilterComponent?) =
        slotMachineGuideView.dayFilterComponents.value
            .find { it.first == component }
            ?.second

    /**
     * The filter list view is built only when the view model has components; otherwise filters
     * stays null and the toolbar callback does nothing. A LibraryFilterComponent picked in that
     * list goes through onDayFilterSelected, which calls this method again with the new component.
     */
    private fun showFilterInToolbar(component: LibraryFilterComponent) {
        val libraryFilterComponents = viewModel.allFilterComponentsList
        val filters = if (libraryFilterComponents.isNotEmpty()) {
            initTvApiFilterView(null)
        } else null
        toolbar?.showFilter(component) {
            filters?.showFilters(
                currentFilterComponent = component,
                filterComponents = libraryFilterComponents,
                onClick = { filter ->
                    if (filter is LibraryFilterComponent) {
                        onDayFilterSelected(filter)
                    }
                }
            )
        }
    }

    /**
     * slotMachineGuideView is assigned before the view model observers are registered, because
     * each of their callbacks reads that lateinit field.
     */
    private fun setUpGuideView() {
        val guideView = SlotMachineGuideView(
            context = requireContext(),
            lifecycleOwner = viewLifecycleOwner,
            viewModel = viewModel,
            translator = translator
        )
        guideView.attach(coordinator_layout, content)
        guideView.dayFilterComponents.observe(viewLifecycleOwner) { onFilterPairsChanged(it) }
        guideView.scrollTimeStampModel = viewModel.scrollTimeStampModel
        guideView.setOnDayFilterChanged { onDayFilterSelected(it) }

        slotMachineGuideView = guideView

        viewModel.run {
            channelsData.observe(viewLifecycleOwner) { onViewStateChanged(it) }
            dayButtonsState.observe(viewLifecycleOwner) { onScrollPositionChanged(it) }
            refreshList.observe(viewLifecycleOwner) { onDataRefreshed() }
        }

        content.addView(slotMachineGuideView)
    }

    /**
     * Example: three day pairs with the second marked chosen stores all three components in the
     * view model, and the toolbar shows the second. If no pair is chosen, the toolbar is left
     * unchanged.
     */
    private fun onFilterPairsChanged(list: List<Pair<LibraryFilterComponent, Filter>>) {
        val chosenComponent = list.find { it.second.isChosen }?.first
        viewModel.allFilterComponentsList = list.map { it.first }
        chosenComponent?.also { showFilterInToolbar(it) }
    }

    private fun onViewStateChanged(viewState: ViewState<*>?) {
        slotMachineGuideView.updateState(viewState)
    }

    private fun onScrollPositionChanged(newPosition: Int?) {
        slotMachineGuideView.updateScrollPosition(newPosition)
    }

    private fun onDataRefreshed() {
        slotMachineGuideView.refresh()
    }

    private fun onDayFilterSelected(libraryFilterComponent: LibraryFilterComponent) {
        // Hiding first makes the toolbar render again for the new component.
        toolbar?.hide()
        showFilterInToolbar(libraryFilterComponent)
        // Logging and the filter update run only when the component matches a pair in the guide
        // view; an unmatched component still refreshes the toolbar.
        findDayFilter(libraryFilterComponent)?.let { filter ->
            trackFilterPage(
                GUIDE,
                context?.getScreenName(),
                DateUtils2.SHORT_DATE_FORMAT.format(filter.date)
            )

            slotMachineGuideView.setDayFilter(filter)
            viewModel.replaceDateFilter(filter)
        }
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so callbacks stop when the view is destroyed
     * and are registered again with the next view.
     */
    private fun registerEventObservers() {
        val intentSource = ExApplication.component.intentSource()
        intentSource.getLiveDataFor(UReminder.REMINDER_FILTER).observe(viewLifecycleOwner) { onReminderChanged(it) }
        intentSource.getLiveDataFor(FAVORITES_CHANGED).observe(viewLifecycleOwner) { onFavoritesChanged(it) }
        intentSource.getLiveDataFor(NPVR_REFRESH_FILTER).observe(viewLifecycleOwner) { onNpvrRefresh(it) }
    }

    private fun onReminderChanged(intent: Intent?) {
        viewModel.loadReminders()
    }

    private fun onFavoritesChanged(intent: Intent?) {
        // Runs on the fragment's lifecycleScope, which is cancelled when the fragment itself is
        // destroyed, not when only its view is destroyed.
        lifecycleScope.launch {
            viewModel.loadFavouriteChannels()
        }
    }

    private fun onNpvrRefresh(intent: Intent?) {
        viewModel.loadRecordedAssets()
    }

    // Keeps the guide content below the toolbar
    private fun applyContentPadding() {
        content.setMargins(top = toolbar?.height)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tvapi_tvguide, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the guide view that setUpGuideView added, so the next view creation starts with
        // an empty frame.
        content.removeAllViews()
    }

    override fun onResume() {
        // Starts loading before the base class resumes, and again on every return to the
        // foreground.
        viewModel.startLoading()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this fragment's view model store under its class name.
        ExApplication.viewModelRegistry.add(SlotMachineGuideFragment::class.java.name, viewModelStore)
        setUpGuideView()
        registerEventObservers()
        toolbar?.also {
            // A toolbar that is already laid out with no pending layout has its final height.
            // Otherwise a one-time listener waits for the next layout pass, removes itself and
            // then applies the margin once.
            if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested) {
                applyContentPadding()
            } else {
                it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        applyContentPadding()
                    }
                })
            }
        }
    }

    /**
     * Back presses are handled entirely by the guide view.
     */
    override fun handleBackPress() = slotMachineGuideView.handleBackPress()

    companion object {
        // GUIDE is the analytics page label; the other two are the keys whose intent LiveData this
        // fragment observes.
        private const val GUIDE = "filter_guide"
        private const val FAVORITES_CHANGED = "favoritesChanged"
        private const val NPVR_REFRESH_FILTER = "app.norvator.tv.norvator.npvr.NpvrManager.RefreshNpvr"
    }
}
