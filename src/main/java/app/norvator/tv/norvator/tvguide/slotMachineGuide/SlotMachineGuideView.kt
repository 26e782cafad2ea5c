/*
 * Builds the TV guide's views in code: a horizontal RecyclerView of channel columns fills the
 * frame, with a centred progress bar and message text above it and the previous-day and next-day
 * buttons pinned to the top and bottom. The guide's view model drives it through updateState,
 * which creates the adapter on the first populated state, and through updateScrollPosition, which
 * shows or hides the day buttons. Scroll positions from the adapter come back through
 * scrollSubject into the scroll model, which the adapter holds as the same object. attach hands
 * the view to the day filter model, whose onDayFilterInit fills dayFilterComponents and
 * selectedDate; the day buttons step from that date.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.NonNullLiveData
import app.callbacks.ValueCallback
import app.common.Translator
import app.dayfilter.DayFilterViewModel
import app.di.tvapi.ChannelGuideViewModel
import app.di.tvapi.SlotMachineGuideAdapter
import app.di.tvapi.SlotMachineGuideScrollModel
import app.filter.Filter
import app.filter.FilterView
import app.filters.DefaultFilterProvider
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import nl.wellaria.hdaustria.R

/**
 * The TV guide: one column per channel, side by side, each a reel of its programmes; the reels
 * scroll in time together. It offers the days of the guide as filters, with buttons to go to the
 * day before or after when the reels are scrolled to its edge.
 */
@SuppressLint("ViewConstructor")
internal class SlotMachineGuideView(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: ChannelGuideViewModel,
    private val translator: Translator
) : FrameLayout(context), FilterView {

    /** The days offered, each as a filter chip and the day filter it applies. */
    val dayFilterComponents = NonNullLiveData<List<Pair<LibraryFilterComponent, Filter>>>(emptyList())

    /** The time the reels are scrolled to; shared by all columns. */
    var scrollTimeStampModel: SlotMachineGuideScrollModel = viewModel.scrollTimeStampModel

    /**
     * Carries scroll models from the adapter's columns to onScrolled; it is subscribed in init and
     * handed to the adapter when the adapter is created.
     */
    private val scrollSubject = PublishSubject.create<SlotMachineGuideScrollModel>()
    /**
     * Holds the scroll subscription; it is cleared when the coordinator passed to attach detaches
     * from its window, and after that scroll models no longer reach onScrolled.
     */
    private val disposables = CompositeDisposable()
    private val recyclerView = RecyclerView(context)
    private val progressBar = ProgressBar(context)
    private val messageView = TextView(context)
    /**
     * The gravity sets both the edge the button sits on and the way it steps: TOP steps one day
     * back, BOTTOM one day forward.
     */
    private val previousDayButton = createDayButton("sg.ui.tvguide.previous_day", Gravity.TOP)
    private val nextDayButton = createDayButton("sg.ui.tvguide.next_day", Gravity.BOTTOM)
    private var onDayFilterChanged: ((LibraryFilterComponent) -> Unit)? = null
    /**
     * The day shown; it starts at the current time until the day filters report their chosen day,
     * and selectDayNextTo matches it exactly against the filter dates.
     */
    private var selectedDate: Long = System.currentTimeMillis()
    /**
     * Null until the first populated state, so until then refresh does nothing and hasContent is
     * false.
     */
    private var adapter: SlotMachineGuideAdapter? = null
    /**
     * Connects the day filter logic to this view: the filters it produces go to
     * viewModel.applyFilters, and its onDayFilterInit is observed in init.
     */
    private val dayFilter = DayFilterViewModel(
        ValueCallback { filters -> viewModel.applyFilters(filters, false) },
        null,
        DefaultFilterProvider(ExApplication.appSettings, true)
    )

    init {
        // Fills the parent. Children draw in the order they are added, so the day buttons, added
        // last, draw above the list and the message.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Horizontal, so each channel column sits beside the next.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        messageView.setTextColor(ContextCompat.getColor(context, R.color.secondaryText))
        messageView.gravity = Gravity.CENTER
        messageView.visibility = GONE
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(previousDayButton)
        addView(nextDayButton)
        // Scroll errors are only printed.
        disposables.add(scrollSubject.subscribe({ onScrolled(it) }, { it.printStackTrace() }))
        // Observed with lifecycleOwner, so updates arrive only while it is active. The chosen
        // filter's date becomes selectedDate; when no filter is chosen, the previous date stays.
        dayFilter.onDayFilterInit.observe(lifecycleOwner) { filters ->
            dayFilterComponents.value = viewModel.createFilterPairs(filters, context)
            filters.firstOrNull { it.isChosen }?.let { selectedDate = it.date }
        }
    }

    private fun createDayButton(key: String, gravity: Int) = TextView(context).apply {
        text = translator.translateFormat(key)
        setTextColor(ContextCompat.getColor(context, R.color.titleColor))
        setBackgroundColor(ContextCompat.getColor(context, R.color.secondaryBackground))
        val padding = resources.getDimensionPixelSize(R.dimen.space)
        setPadding(padding * 2, padding, padding * 2, padding)
        // Combined with CENTER_HORIZONTAL, TOP puts the button at the top centre and BOTTOM at the
        // bottom centre.
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity or Gravity.CENTER_HORIZONTAL)
        visibility = GONE
        // Any gravity other than TOP counts as a step forward.
        setOnClickListener { selectDayNextTo(if (gravity == Gravity.TOP) -1 else 1) }
    }

    /** Builds the day filters; the guide is shown in [content] of [coordinator]. */
    fun attach(coordinator: CoordinatorLayout, content: ViewGroup) {
        // The day filter model gets this view as its FilterView, so its filter callbacks come back
        // to the overrides below.
        dayFilter.attachView(this)
        // Only the coordinator's detach matters here; attaching again does not resubscribe the
        // scroll stream.
        coordinator.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) = disposables.clear()
        })
    }

    /**
     * Only one listener is kept, and a new call replaces it; it receives the neighbouring day's
     * chip when a day button is clicked.
     */
    fun setOnDayFilterChanged(listener: (LibraryFilterComponent) -> Unit) {
        onDayFilterChanged = listener
    }

    private fun onScrolled(model: SlotMachineGuideScrollModel) {
        // Every scroll updates the shared timestamp, which the adapter reads from the same object;
        // only ActionTimestamp models are also passed to the view model.
        scrollTimeStampModel.timestamp = model.timestamp
        if (model is SlotMachineGuideScrollModel.ActionTimestamp) viewModel.onScrollTimeStampChanged(model)
    }

    private fun selectDayNextTo(days: Int) {
        val pairs = dayFilterComponents.value
        // Example: with days [d0, d1, d2] and selectedDate equal to d1's date (index 1), -1
        // selects d0 and 1 selects d2; beyond either end getOrNull returns null and nothing
        // happens. If no date matches, index is -1, so forward selects d0 and back selects
        // nothing.
        val index = pairs.indexOfFirst { it.second.date == selectedDate }
        pairs.getOrNull(index + days)?.let { onDayFilterChanged?.invoke(it.first) }
    }

    /**
     * Runs only once, on the first populated state. The adapter takes selectedDate and the scroll
     * model as they are at that moment, so later day changes reach it through setDayFilter.
     */
    private fun createAdapter() = SlotMachineGuideAdapter(scrollSubject, selectedDate, scrollTimeStampModel, translator) { channel, isFavourite ->
        viewModel.toggleFavourite(channel, isFavourite, GUIDE_PAGE)
    }.also {
        it.viewModel = viewModel
        adapter = it
        // The adapter field is set before the RecyclerView gets the adapter, so later states reuse
        // it rather than building another.
        recyclerView.adapter = it
    }

    fun updateState(viewState: ViewState<*>?) {
        // The progress bar shows only for Loading, and the message is hidden first so that no
        // earlier message stays visible; other states leave the list unchanged.
        progressBar.visibility = if (viewState is ViewState.Loading) VISIBLE else GONE
        messageView.visibility = GONE
        when (viewState) {
            is ViewState.Populated -> {
                // This cast depends on populated guide states carrying a list of
                // BouquetChannelModel.
                @Suppress("UNCHECKED_CAST")
                (adapter ?: createAdapter()).submitList(viewState.data as List<BouquetChannelModel>)
            }
            is ViewState.Empty, is ViewState.NoResults -> showMessage("sg.ui.library.no_data")
            is ViewState.ThrowableError, is ViewState.NorvatorError -> showMessage("sg.ui.error.something.wrong")
            else -> Unit
        }
    }

    private fun showMessage(key: String) {
        messageView.text = translator.translateFormat(key)
        messageView.visibility = VISIBLE
    }

    /**
     * Shows the buttons to the day before (-1), after (1), both (2) or none (0), as the reels reach
     * the edges of the day.
     */
    fun updateScrollPosition(state: Int?) {
        // Example: state 2 shows both buttons; 0, null or any other value hides both.
        previousDayButton.visibility = if (state == -1 || state == 2) VISIBLE else GONE
        nextDayButton.visibility = if (state == 1 || state == 2) VISIBLE else GONE
    }

    /** Redraws the columns, e.g. after recordings or reminders changed. */
    fun refresh() {
        // Does nothing before the adapter exists.
        adapter?.notifyDataSetChanged()
    }

    fun setDayFilter(filter: Filter) {
        // selectedDate changes before the day filter is told, so a day button pressed next steps
        // from the new day.
        selectedDate = filter.date
        dayFilter.onDaySelected(filter)
        // Reset on the shared model object, which the adapter also holds, so the redraw below
        // reads the new value.
        scrollTimeStampModel.timestamp = 0L
        // The adapter gets the new date and then redraws every column.
        adapter?.selectedDate = filter.date
        adapter?.notifyDataSetChanged()
    }

    /** Back leaves the guide as it is. */
    fun handleBackPress(): Boolean = false

    // The day filters are shown as toolbar chips (see dayFilterComponents), not in a list here.

    override fun showFilterList(filters: List<Filter>) = Unit

    override fun reset() = Unit

    override fun onSaveInstanceState(outState: Bundle) = Unit

    /**
     * Without an adapter the count falls back to 0, so the result is false.
     */
    override fun hasContent(): Boolean = adapter?.itemCount ?: 0 > 0

    override var eventPageName: String? = null

    private companion object {
        /**
         * The source name sent with favourite toggles from this guide.
         */
        const val GUIDE_PAGE = "guide"
    }
}
