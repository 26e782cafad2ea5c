/*
 * Runs the search screen: typed text of three or more characters goes to a SearchViewModel kept in
 * the activity's view model store, and its searchListFlow, collected while the view is resumed,
 * drives the result list, the empty-state message and the progress bar. If getUiMainComponent()
 * carries a query, that query is searched at once with the search layout hidden. If it carries a
 * discovery page name, a child discovery fragment fills a container that swaps with the list.
 * Views must be bound before the flow is observed and the initial state applied. A keyboard
 * listener registered in onAttach toggles the toolbar.
 */
package app.di.vod

import android.text.Editable
import android.text.TextWatcher
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.createViewModelLazy
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.ViewModelFactoryProvider
import app.asset.registerKeyboardVisibilityListener
import app.asset.unregisterKeyboardVisibilityListener
import app.base.ui.TopComponentFragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import screenutils.DateUtils2
import tv.norvator.norvator_components.FontImageView

class SearchFragment : TopComponentFragment<SearchComponent>() {
    private var searchLayout: ConstraintLayout? = null
    private var searchRecyclerView: RecyclerView? = null
    private var searchFragmentContainer: FrameLayout? = null
    private var searchEditText: EditText? = null
    private var keyboardVisibilityListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Last keyboard state reported by the listener, so that only show/hide transitions act.
     */
    private var keyboardIsVisible = false
    private var dismissIcon: FontImageView? = null
    private var emptyView: ConstraintLayout? = null
    private var emptyViewText: TextView? = null
    /**
     * Set to null by resetAdapter; showResults rebuilds it through setupRecyclerView when the next
     * Populated state arrives.
     */
    private var adapter: DiscoveryRowAdapter? = null
    private var progressBar: ContentLoadingProgressBar? = null

    // Shared with the hosting activity's view model store
    private val searchViewModel: SearchViewModel by createViewModelLazy(
        SearchViewModel::class,
        { requireActivity().viewModelStore },
        ViewModelFactoryProvider.FACTORY_PROVIDER
    )
    /**
     * Read on the first fade, so it needs the fragment attached to a context by then.
     */
    private val iconAnimationDuration: Long by lazy {
        requireContext().resources.getInteger(R.integer.icon_state_animation_duration)
            .toLong()
    }
    /**
     * While a fade runs, any request is dropped except showing a view that is not VISIBLE yet.
     */
    private var viewPropertyAnimatorRunning = false


    /**
     * Each empty reason carries the translator key whose text is put into the empty view.
     */
    enum class SearchEmptyState(val translationKey: String) {
        NO_RESULTS("sg.ui.search.no_results"),
        AT_LEAST_3_CHARS("sg.ui.search.information")
    }

    override val eventType get() = "search"

    /**
     * Null when the fragment has no "page_id" argument; otherwise a single-entry map with that
     * value.
     */
    override val params: Map<String, String>? get() {
        return this.arguments?.getString("page_id")?.let { mapOf("page_id" to it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Registers this fragment's own viewModelStore under its class name before the layout is
        // inflated.
        registerViewModel()
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    private fun handleViewState(viewState: ViewState<*>) {
        // Any new state switches back from the child discovery container to the list.
        if (searchFragmentContainer?.isVisible == true) setResultsVisible(false)

        lifecycleScope.launch {
            // Empty and NoResults drop the adapter and show the matching message; every other
            // state hides the empty view so the list shows.
            when (viewState) {
                is ViewState.Empty -> resetAdapter(SearchEmptyState.AT_LEAST_3_CHARS)
                is ViewState.NoResults -> resetAdapter(SearchEmptyState.NO_RESULTS)
                else -> showEmptyState(false, SearchEmptyState.AT_LEAST_3_CHARS)
            }
            // Only Loading keeps the progress bar; the observer shows it for that state.
            if (viewState !is ViewState.Loading) setProgressVisible(false)
        }
    }

    private fun animateViewVisibility(view: View?, becomeVisible: Boolean) {
        if (view == null) return

        // A show request on a hidden view makes it VISIBLE at alpha unchanged and fades it in even
        // if another fade is running.
        if (becomeVisible && view.visibility != VISIBLE)
            view.visibility = VISIBLE
        else if (viewPropertyAnimatorRunning)
            return

        viewPropertyAnimatorRunning = true
        view.animate()
            .alpha(if (becomeVisible) 1.0f else 0f)
            .setDuration(iconAnimationDuration)
            .setInterpolator(FastOutSlowInInterpolator())
            .withEndAction {
                // GONE is set only after the fade ends, so the view stays laid out while it fades
                // to 0.
                if (!becomeVisible)
                    view.visibility = GONE
                viewPropertyAnimatorRunning = false
            }
    }

    private fun setResultsVisible(showSearchPageResult: Boolean) {
        // With a discovery page, true shows the child container and hides list and empty view;
        // false shows the list and empty view together. Without one, true shows the "at least 3
        // characters" message.
        if (hasDiscoveryPageName()) {
            searchFragmentContainer?.visibility = if (showSearchPageResult) VISIBLE else GONE
            searchRecyclerView?.visibility = if (showSearchPageResult) GONE else VISIBLE
            emptyView?.visibility = if (showSearchPageResult) GONE else VISIBLE
        } else {
            showEmptyState(
                showSearchPageResult,
                SearchEmptyState.AT_LEAST_3_CHARS
            )
        }
    }

    private fun showEmptyState(showEmptyState: Boolean, emptyState: SearchEmptyState) {
        // The empty view and the list always take opposite visibility; the text is updated even
        // when hiding.
        emptyView?.visibility = if (showEmptyState) VISIBLE else GONE
        searchRecyclerView?.visibility = if (showEmptyState) GONE else VISIBLE
        emptyViewText?.text =
            translator.translateFormat(emptyState.translationKey)
    }

    private fun clearSearch() {
        showToolbarAndHideKeyboard()
        // Once the watcher is attached, clearing the text makes it emit an Empty state, blank
        // previousQuery and fade out the dismiss icon.
        searchEditText?.setText("")
        searchViewModel.resetListFlow()
    }

    private fun hideKeyboard() {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the root view's window token; requireView throws if the fragment has no view.
        inputMethodManager.hideSoftInputFromWindow(
            requireView().rootView.windowToken,
            0
        )
    }

    private fun showToolbarAndHideKeyboard() {
        toolbar?.visibility = View.VISIBLE
        hideKeyboard()
    }

    private fun showResults(rows: List<CollectionRow>) {
        searchRecyclerView?.apply {
            if (visibility != VISIBLE)
                visibility = VISIBLE
        }
        setProgressVisible(false)
        // The adapter is null after an Empty or NoResults state, so the first results after that
        // build a new one.
        if (adapter == null) {
            setupRecyclerView()
        }
        adapter?.submitList(rows)
    }

    private fun observeViewState() {
        val searchListFlow = searchViewModel.searchListFlow
        // Collection is tied to the view lifecycle and pauses whenever the view is not resumed.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            searchListFlow.collect { viewState ->
                if (viewState == null) {
                    // A null state shows the discovery container, or the default empty message
                    // when there is no discovery page.
                    setResultsVisible(true)
                } else {
                    handleViewState(viewState)
                }
                when (viewState) {
                    is ViewState.Populated -> showResults(viewState.data)
                    is ViewState.Loading -> setProgressVisible(true)
                    else -> Unit
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // Each call installs a fresh layout manager and adapter, discarding any list the old
        // adapter held.
        searchRecyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = DiscoveryRowAdapter(searchViewModel.getSeriesVodSubtitleProvider()).also {
            searchRecyclerView?.adapter = it
        }
        // Touching the list restores the toolbar and closes the keyboard; returning false lets the
        // list still handle scrolling.
        searchRecyclerView?.setOnTouchListener { _, _ ->
            toolbar?.visibility = View.VISIBLE
            hideKeyboard()
            false
        }
    }

    private fun setupTextWatcher() {
        dismissIcon?.setOnClickListener {
            clearSearch()
        }
        // The watcher is attached only after the hint translation returns, so text set before then
        // triggers no search.
        lifecycleScope.launch {
            val editText = searchEditText ?: return@launch
            val hintText = translator.translateArgsSuspend(
                "sg.ui.search.inputfield"
            )
            editText.hint = hintText
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    // For example, "ab" or three spaces give the Empty state and clear
                    // previousQuery, while "abc" or "  a" start a search.
                    if (charSequence.isNotBlank() && charSequence.length >= 3) {
                        performSearch(charSequence.toString())
                    } else {
                        handleViewState(ViewState.Empty<Any?>())
                        searchViewModel.previousQuery = ""
                    }
                    // before == 0 means nothing was replaced, as when typing into any text; the
                    // icon fades out only when an edit leaves the field empty.
                    if (before == 0 && charSequence.isNotEmpty())
                        animateViewVisibility(dismissIcon, true)
                    else if (before > 0 && charSequence.isEmpty())
                        animateViewVisibility(dismissIcon, false)
                }

                override fun afterTextChanged(editable: Editable) = Unit
            })
        }
    }

    private fun registerViewModel() {
        ExApplication.vodViewModelKeystoreProvider.register(
            this::class.java.name,
            viewModelStore
        )
    }

    private fun bindViews(view: View) {
        searchRecyclerView = view.findViewById(R.id.search_recycler_view)
        searchFragmentContainer = view.findViewById(R.id.search_fragment_container)
        emptyView = view.findViewById(R.id.empty_search_view)
        emptyViewText = view.findViewById(R.id.empty_text)
        searchLayout = view.findViewById(R.id.search_layout)
        searchEditText = view.findViewById(R.id.search_edit_text)
        dismissIcon = view.findViewById(R.id.dismiss_icon)
        progressBar = view.findViewById(R.id.progress_bar)
        // Built here so an adapter exists before the flow is observed.
        setupRecyclerView()
    }

    /**
     * False when there is no component, no name or a blank name.
     */
    private fun hasDiscoveryPageName() =
        getUiMainComponent()?.discoveryPageName?.isNotBlank() ?: false

    private fun openDiscoveryPage(component: SearchComponent) {
        // The discovery target is wrapped in a NavComponent, and the fragment type is chosen from
        // its navigation type.
        val discoveryPageName = component.discoveryPageName ?: return
        val navigation: UiNavigation =
            DiscoveryComponent("discovery", discoveryPageName)
        val screenChanger = NavComponent(
            "SEARCH_FRAGMENT",
            component.discoveryPageName.orEmpty(),
            null,
            null,
            navigation
        )
        val fragment = TopComponentFragment.createFragmentForType(navigation.type)
        fragment.arguments =
            bundleOf("current_navigation_component" to screenChanger, "inner_discovery" to true)

        showChildFragment(fragment)
    }

    private fun startQuerySearch(query: String) {
        // Hiding the search layout also stops onResume from focusing the field.
        searchLayout?.visibility = View.GONE
        performSearch(query)
    }

    private fun showChildFragment(fragment: TopComponentFragment<*>) {
        with(childFragmentManager.beginTransaction()) {
            // Added to the back stack, so back pops the discovery page out of the container.
            addToBackStack(null)
            replace(R.id.search_fragment_container, fragment)
            commit()
        }
        setResultsVisible(true)
    }

    private fun performSearch(query: String) {
        val mainComponent = this.getUiMainComponent()
        // Source and asset id are passed as null when there is no component.
        searchViewModel.search(query, mainComponent?.searchSource, assetId = mainComponent?.assetId)
    }

    private fun resetAdapter(emptyState: SearchEmptyState) {
        // Detaching the adapter empties the list at once.
        adapter = null
        searchRecyclerView?.adapter = adapter
        showEmptyState(true, emptyState)
    }

    private fun focusSearchField() {
        searchEditText?.let {
            it.requestFocus()
            DateUtils2.showKeyboard(it)
        }
        // The toolbar stays hidden while the field has focus.
        toolbar?.visibility = View.GONE
    }

    private fun applyInitialState() {
        val mainComponent = this.getUiMainComponent()
        when {
            // The query branch installs no text watcher, so typing there starts no search.
            mainComponent?.query != null ->
                startQuerySearch(mainComponent.query ?: return)
            mainComponent?.discoveryPageName != null -> {
                openDiscoveryPage(mainComponent)
                setupTextWatcher()
            }
            else -> {
                showEmptyState(true, SearchEmptyState.AT_LEAST_3_CHARS)
                setupTextWatcher()
            }
        }
        // Puts the last query back into the field; it only searches again if the watcher is
        // attached by then.
        searchEditText?.setText(searchViewModel.previousQuery)
    }

    private fun setProgressVisible(show: Boolean) {
        progressBar?.visibility = if (show) VISIBLE else GONE
    }

    override fun onAttach(context: Context) {
        keyboardVisibilityListener = requireActivity().registerKeyboardVisibilityListener {
            // On the keyboard closing, focus leaves the field and the toolbar returns; an empty
            // field also resets the result flow.
            if (!it && keyboardIsVisible) {
                searchEditText?.clearFocus()
                toolbar?.visibility = View.VISIBLE
                if (searchEditText?.text.isNullOrEmpty()) searchViewModel.resetListFlow()
            } else if (it && !keyboardIsVisible) {
                toolbar?.visibility = View.GONE
            }
            keyboardIsVisible = it
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        keyboardVisibilityListener?.let {
            // Removes the listener registered in onAttach, so it does not outlive this attachment.
            requireActivity().unregisterKeyboardVisibilityListener(it)
        }
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // The field is focused only when neither query mode nor the discovery container has hidden
        // the search layout or the list.
        if (searchLayout?.isVisible == true && searchRecyclerView?.isVisible == true) {
            focusSearchField()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: views first, then the flow collector, then the initial state, which
        // depends on both.
        bindViews(view)
        observeViewState()
        applyInitialState()
    }
}
