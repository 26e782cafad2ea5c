/*
 * Shows one channel's program schedule as a vertical list and keeps it in step with the other
 * channel rows through a shared subject of scroll messages. bind stores the channel, day and
 * subject, creates a presenter, and either applies already loaded programs or asks for a refresh.
 * It then subscribes to the subject. The presenter answers through the ProgramsView callbacks,
 * which fill the adapter and show the loading, empty or watch states. A user scroll in this row
 * publishes the time under the reference line, tagged with this row's channel number, and the
 * other rows scroll to that time. The owner must call disposeScrollSubscription to stop listening.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.CenterItemLayoutManager
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.TimeRange

import app.ui2.SeparatorItemDecoration
import app.util.viewScope
import app.di.tvapi.ChannelGuideViewModel
import app.di.tvapi.SlotMachineGuideScrollModel
import app.ui.openAsset
import app.common.Translator

import javax.inject.Inject

import android.widget.TextView
import kotlinx.coroutines.launch

import nl.wellaria.hdaustria.R

class SlotMachineGuideProgramsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgramsView, LifecycleObserver {

    /**
     * Set by the injection call at the start of init, so it is ready before bindEmptyLabels runs.
     */
    @Inject
    lateinit var translator: Translator

    private lateinit var presenter: ProgramsPresenter
    private lateinit var adapter: ProgramsAdapter

    private var channel: BouquetChannelModel? = null
    /**
     * Completed with true in onDetachedFromWindow whenever it has been set.
     */
    private var onDetach: io.reactivex.MaybeEmitter<Boolean>? = null
    /**
     * The defaults -2 and -1 differ, so onScrolled publishes nothing before a bind and a touch
     * make the two numbers equal.
     */
    private var channelNumber = -2
    private var scrollingChannelNumber = -1
    private var scrollTimeStampSubject: io.reactivex.subjects.PublishSubject<SlotMachineGuideScrollModel>? = null
    private var scrollTimeStampDisposable: io.reactivex.disposables.Disposable? = null
    private var selectedDate: Long = 0L
    /**
     * Last time under the reference line, whether set by this row's own scroll or by a message
     * from another row. It is used to restore the position after schedule changes and on resume.
     */
    private var viewTimestamp: Long = 0L
    private var viewModel: ChannelGuideViewModel? = null

    /**
     * Each getter calls findViewById on every access, so none of them works until the layout is
     * inflated in init.
     */
    private val recycler: RecyclerView get() = findViewById(R.id.recycler)
    private val noProgramsGroup: View get() = findViewById(R.id.noProgramsGroup)
    private val noProgramsLabel: TextView get() = findViewById(R.id.noProgramsLabel)
    private val watch: TextView get() = findViewById(R.id.watch)
    private val progress: View get() = findViewById(R.id.progress)

    init {
        // Injection comes before inflate, and inflate comes before initRecyclerView, because the
        // recycler getter needs the inflated layout.
        ExApplication.appComponent.inject(this)

        inflate(context, R.layout.slot_machine_guide_programs_item_view, this)

        initRecyclerView()
        initAdapter()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    private fun initRecyclerView() {
        val layoutManager = CenterItemLayoutManager(context, RecyclerView.VERTICAL)
        recycler.apply {
            setLayoutManager(layoutManager)
            addItemDecoration(SeparatorItemDecoration(context))

            // Posted so the height is measured first, since it is 0 before layout.
            post {
                layoutManager.centerOffset = recycler.height / 2
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isNestedScrollingEnabled = true
            } else {
                onFlingListener = FlingListener(this)
            }

            // On ACTION_DOWN, marks this row as the scroll origin so that onScrolled publishes. It
            // also stops a running fling so a tap takes hold. It returns false, so it never takes
            // over the gesture.
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, motionEvent: MotionEvent): Boolean {
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            scrollingChannelNumber = channelNumber
                            if (motionEvent.action == 0 && rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                                rv.stopScroll()
                            }
                        }
                    }

                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, motionEvent: MotionEvent) {

                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

                }

            })

            // While the finger moves over a program item, the parent is asked not to intercept, so
            // vertical drags stay in this list. Over empty space, the parent may take the gesture.
            // Returning false leaves normal handling to the RecyclerView.
            setOnTouchListener { _, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_MOVE -> {
                        parent.requestDisallowInterceptTouchEvent(true)
                        val child: View? = recycler.findChildViewUnder(motionEvent.x, motionEvent.y)
                        if (child != null) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                false
            }

            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // True only for scrolls begun by a touch here. Programmatic scrolls from other
                    // rows' messages leave scrollingChannelNumber set to the other channel, which
                    // stops echo loops.
                    if (scrollingChannelNumber == channelNumber) {
                        // Samples the item lying at the reference line's y inside the list.
                        val child: View? = recyclerView.findChildViewUnder(recyclerView.left.toFloat(), timelinePosition.toFloat())
                        child?.also { view ->
                            val position = recyclerView.getChildAdapterPosition(view)
                            viewTimestamp = this@SlotMachineGuideProgramsItemView.adapter.getTimeForScroll(position, view.y.toInt(), timelinePosition)
                            // The channel number lets each receiver skip the message if it sent
                            // it, in handleScrollTimestamp.
                            scrollTimeStampSubject?.onNext(SlotMachineGuideScrollModel.Timestamp(viewTimestamp, channelNumber))
                            dispatchScrollTimestamp(position, viewTimestamp)
                        }
                    }
                }
            })
        }
    }

    private fun initAdapter() {
        // When the adapter reports a schedule change, the list is re-aligned to the stored time
        // with updateFlags set.
        adapter = ProgramsAdapter(context, { onScheduleChanged() })
        recycler.adapter = adapter
    }

    private fun onScheduleChanged() {
        scrollToTimestamp(timestamp = viewTimestamp, updateFlags = true)
    }

    internal fun bind(
            channel: BouquetChannelModel,
            date: Long,
            scrollTimeStampSubject: io.reactivex.subjects.PublishSubject<SlotMachineGuideScrollModel>,
            timestamp: Long,
            viewModel: ChannelGuideViewModel?
    ) {
        // The row may be rebound to another channel, so the old origin mark is cleared. A new
        // presenter is made each time, and submitList(null) drops the previous channel's items.
        scrollingChannelNumber = -1
        channelNumber = channel.channelAsset.logicalChannelNumber
        this.channel = channel
        this.scrollTimeStampSubject = scrollTimeStampSubject
        this.viewTimestamp = timestamp
        this.selectedDate = date
        this.viewModel = viewModel

        presenter = ProgramsPresenter(this, ExApplication.appComponent.programsRepository(), viewScope)
        adapter.submitList(null)
        adapter.setSelectedDate(date)

        val tvGuideRange = TimeRange.tvGuideRange(date)
        // Programs already held for this day's guide range are applied directly. Otherwise the
        // presenter is asked to load them.
        if (channel.programs.containsKey(tvGuideRange)) {
            presenter.applyPrograms(channel, timestamp, tvGuideRange)
        } else {
            presenter.refreshPrograms(channel, date, timestamp)
        }

        // disposeScrollSubscription is the only place this subscription is disposed.
        scrollTimeStampDisposable =
                scrollTimeStampSubject
                        .subscribe({
                            handleScrollTimestamp(it)
                        }, {
                            logError(it)
                        })
        bindEmptyLabels()
    }

    private fun handleScrollTimestamp(scrollModel: SlotMachineGuideScrollModel) {
        // Only NowTimestamp and Timestamp move the list. Any other model, such as ActionTimestamp,
        // is ignored, and so is any message that arrives while the adapter is empty.
        val startingFocus = scrollModel is SlotMachineGuideScrollModel.NowTimestamp
        if (startingFocus || scrollModel is SlotMachineGuideScrollModel.Timestamp) {
            if (adapter.itemCount == 0) return

            if (startingFocus) {
                recycler.stopScroll()
            }

            if (scrollModel is SlotMachineGuideScrollModel.Timestamp) {
                // Recording the sender keeps this row's onScrolled quiet during the following
                // programmatic scroll. A message sent by this row returns early, because this row
                // is already at that time.
                scrollingChannelNumber = scrollModel.scrollingChannel
                if (scrollingChannelNumber == channelNumber) return
            }

            viewTimestamp = scrollModel.timestamp
            scrollToTimestamp(viewTimestamp, updateFlags = false)
        }
    }

    /**
     * The reference line's y relative to this view's top, or 0 without a view model. For example,
     * referenceLinePosition 400 and top 150 give 250.
     */
    private val timelinePosition: Int
        get() = viewModel?.let {
            it.referenceLinePosition - top
        } ?: 0

    private fun scrollToTimestamp(timestamp: Long, updateFlags: Boolean = false) {
        // If no item covers the time, the adapter's end position and that item's offset are used
        // instead.
        var position = adapter.findPositionAtTime(timestamp)
        var offset: Int
        if (position == RecyclerView.NO_POSITION) {
            position = adapter.getEndPosition(timestamp)
            offset = adapter.getItemOffset(position)
        } else {
            offset = adapter.getOffsetForTime(timestamp, updateFlags)
        }

        // Shifts the offset by the line's distance from mid-height. For example, an offset of 30,
        // a line at 250 and a height of 600 give 30 + 250 - 300 = -20.
        offset += timelinePosition - recycler.height / 2

        val layoutManager = recycler.layoutManager as LinearLayoutManager
        // Posted so the scroll runs after any pending layout, such as the one following a new
        // list.
        post {
            layoutManager.scrollToPositionWithOffset(position, offset)
        }
    }

    /**
     * Sends two flags with the time: both true when there is no item, (true, false) at position 0,
     * (false, true) at the last position and (false, false) otherwise. A single-item list matches
     * position 0 first, so it sends (true, false).
     */
    private fun dispatchScrollTimestamp(position: Int, scrollTimeStamp: Long) {
        if (adapter.itemCount == 0 || position == RecyclerView.NO_POSITION) {
            scrollTimeStampSubject?.onNext(SlotMachineGuideScrollModel.ActionTimestamp(scrollTimeStamp, true, true))
        } else if (position == 0) {
            scrollTimeStampSubject?.onNext(SlotMachineGuideScrollModel.ActionTimestamp(scrollTimeStamp, true, false))
        } else if (position == adapter.itemCount - 1) {
            scrollTimeStampSubject?.onNext(SlotMachineGuideScrollModel.ActionTimestamp(scrollTimeStamp, false, true))
        } else {
            scrollTimeStampSubject?.onNext(SlotMachineGuideScrollModel.ActionTimestamp(scrollTimeStamp, false, false))
        }
    }

    override fun showPrograms(programs: BouquetChannelModel, now: Long) {
        // The adapter gets the view model, day and channel before any scroll, because the
        // time-to-position lookups depend on them.
        adapter.setViewModel(viewModel)
        adapter.setSelectedDate(selectedDate)
        adapter.setChannel(programs)
        centerTimelineView()
        // A positive now aligns this row to the current time through the NowTimestamp path, which
        // also stops any fling.
        if (now > 0) {
            handleScrollTimestamp(SlotMachineGuideScrollModel.NowTimestamp(now))
        }
    }

    private fun centerTimelineView() {
        val layoutManager = recycler.layoutManager as CenterItemLayoutManager
        // Re-posts only when the height has changed since the value was last set.
        if (layoutManager.centerOffset != recycler.height / 2) {
            recycler.post {
                layoutManager.centerOffset = recycler.height / 2
            }
        }
    }

    /**
     * Shows the empty group, and its watch button opens the bound channel.
     */
    override fun showEmptyState() {
        noProgramsGroup.visibility = View.VISIBLE
        channel?.let { channel ->
            watch.setOnClickListener { onWatchClick(channel, it) }
        }
    }

    private fun bindEmptyLabels() {
        // Translations suspend, so the labels are set inside the view's coroutine scope.
        viewScope.launch {
            noProgramsLabel.text = translator.translateSuspend("sg.ui.epg.no_prog_info")
            watch.text = translator.translateSuspend("sg.ui.action.watch")
        }
    }

    /**
     * Hides the empty group and removes the watch click listener set in showEmptyState.
     */
    override fun hideLoading() {
        noProgramsGroup.visibility = View.GONE
        watch.setOnClickListener(null)
    }

    /**
     * Only hides the progress view.
     */
    override fun clearPrograms() {
        progress.visibility = View.GONE
    }

    override fun showLoading() {
        progress.visibility = View.VISIBLE
    }

    private fun onWatchClick(channel: BouquetChannelModel, view: View) {
        context.openAsset(channel.channelAsset, true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the lifecycle observer added in init.
        onDetach?.onSuccess(true)
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    fun disposeScrollSubscription() {
        scrollTimeStampDisposable?.dispose()
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Runs only when items are shown. It re-applies or reloads the programs using the stored day
     * and time, then has the adapter refresh its item flags.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (adapter.itemCount != 0) {
            channel?.apply {
                val tvGuideRange = TimeRange.tvGuideRange(selectedDate)
                if (programs.containsKey(tvGuideRange)) {
                    presenter.applyPrograms(this, viewTimestamp, tvGuideRange)
                } else {
                    presenter.refreshPrograms(this, selectedDate, viewTimestamp)
                }
            }
            adapter.updateItemFlags()
        }
    }
}

/**
 * Used only below Lollipop, in place of nested scrolling.
 */
internal class FlingListener(private val mNestedRecyclerView: RecyclerView) : RecyclerView.OnFlingListener() {
    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        // Scrolls a fifth of the fling velocity; for example, velocityY 3000 scrolls 600 px.
        // Returning false lets the RecyclerView run its own fling as well.
        val dy = velocityY / 5
        mNestedRecyclerView.smoothScrollBy(0, dy)
        return false
    }
}
