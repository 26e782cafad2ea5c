/*
 * Turns one channel's guide programs for the selected date into list rows, and converts between
 * scroll pixels and program times. setViewModel and setSelectedDate must be called before
 * setChannel, because buildProgramItems reads both to choose the time range and the recording,
 * reminder and entitlement flags. Each row is either a live (current) or a default program, and
 * that type picks its layout, its view holder and its height dimension. When a current-program
 * holder reports a finish, rebuildItems re-derives the types before the outer listener runs.
 * updateItemFlags refreshes the flags in place after the view model's sets change.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.prefs.hasMatchingRecordingInValue
import app.prefs.hasValidDeals
import app.prefs.isEnded
import app.prefs.isLive
import app.prefs.isSeriesScheduledInValue
import nl.wellaria.hdaustria.R
import screenutils.DateUtils2
import app.di.tvapi.ChannelGuideViewModel
import app.eldavex.inflateLayout

class ProgramsAdapter(
    private val context: Context,
    private val onProgramFinishListener: () -> Unit
) : ListAdapter<SlotMachineGuideProgramItem, RecyclerView.ViewHolder>(ProgramsDiffCallback()) {

    /**
     * Copies every row and keeps all of its flags, re-checking only the type. A program that has
     * ended turns from CURRENT into DEFAULT, and areContentsTheSame compares the type, so that row
     * is rebound with the other layout.
     */
    private fun rebuildItems() {
        val newList = mutableListOf<SlotMachineGuideProgramItem>()
        if (itemCount > 0) {
            (0 until itemCount).forEach { index ->
                newList.add(
                    SlotMachineGuideProgramItem(
                        getItem(index).program,
                        resolveProgramType(getItem(index).program),
                        getItem(index).channel,
                        getItem(index).isSingleRecording,
                        getItem(index).isSeriesRecording,
                        getItem(index).hasReminders,
                        getItem(index).canUserPlayIt,
                        getItem(index).replayAvailable
                    )
                )
            }
        }
        submitList(newList)
    }

    /**
     * Uses the same live check as buildProgramItems, so rebuilt rows and freshly built rows agree
     * on their type.
     */
    private fun resolveProgramType(program: ShortEpg): ProgramType {
        if (program.isLive()) {
            return ProgramType.CURRENT_PROGRAM
        }
        return ProgramType.DEFAULT_PROGRAM
    }

    /**
     * intType is the RecyclerView view type. itemHeight is the dimension that the offset and
     * scroll helpers treat as the pixel height of a row of that type.
     */
    enum class ProgramType(val intType: Int, @LayoutRes val layoutResInt: Int, @DimenRes val itemHeight: Int = 0) {
        DEFAULT_PROGRAM(0, R.layout.slot_machine_guide_default_program_item, R.dimen.slot_machine_default_program_item_height),
        CURRENT_PROGRAM(1, R.layout.slot_machine_guide_current_program_item, R.dimen.slot_machine_current_program_item_height)
    }

    /**
     * While this is null, reminders and recordings are read from null and entitlement offers
     * default to an empty list.
     */
    private var viewModel: ChannelGuideViewModel? = null
    private var selectedDate: Long = 0


    /**
     * A program is on the watch list when its id is in the view model's reminder set.
     */
    private fun isInWatchList(epg: ShortEpg): Boolean {
        return viewModel?.remindersAssets?.contains(epg.id) ?: false
    }

    /**
     * Its result is stored as isSeriesRecording, while isScheduled's result is stored as
     * isSingleRecording.
     */
    private fun isRecorded(epg: ShortEpg): Boolean {
        return epg.isSeriesScheduledInValue(viewModel?.recordedAssets)
    }

    private fun isScheduled(epg: ShortEpg): Boolean {
        return epg.hasMatchingRecordingInValue(viewModel?.recordedAssets)
    }

    /**
     * Reads the channel's programs stored under the guide range for selectedDate. If there is no
     * entry for that range, the result is an empty list. canUserPlayIt comes from the channel, so
     * it is the same for every row. Replay needs all three checks to pass: replay available,
     * program ended and valid deals.
     */
    private fun buildProgramItems(channel: BouquetChannelModel): List<SlotMachineGuideProgramItem> {
        val entitlementOffers = viewModel?.entitlementsOfferIds ?: emptyList()
        return channel.programs[TimeRange.tvGuideRange(selectedDate)]?.map {
            SlotMachineGuideProgramItem(
                it,
                if (it.isLive()) ProgramType.CURRENT_PROGRAM else ProgramType.DEFAULT_PROGRAM,
                channel.channelAsset,
                isScheduled(it),
                isRecorded(it),
                isInWatchList(it),
                channel.isInOffers(entitlementOffers),
                it.isReplayAvailable && it.isEnded() && it.hasValidDeals()
            )
        } ?: emptyList()
    }

    fun setSelectedDate(date: Long) {
        selectedDate = date
    }

    fun setViewModel(channelListViewModel: ChannelGuideViewModel?) {
        viewModel = channelListViewModel
    }

    /**
     * Replaces the whole list. DiffUtil then matches old and new rows by program id.
     */
    fun setChannel(channel: BouquetChannelModel) {
        mutableListOf<SlotMachineGuideProgramItem>().apply {
            addAll(buildProgramItems(channel))
            submitList(this)
        }
    }

    /**
     * The when covers both enum values, so every path returns.
     */
    override fun getItemViewType(position: Int): Int {
        getItem(position).let {
            when (it.type) {
                ProgramType.DEFAULT_PROGRAM -> return ProgramType.DEFAULT_PROGRAM.intType
                ProgramType.CURRENT_PROGRAM -> return ProgramType.CURRENT_PROGRAM.intType
            }
        }
    }

    /**
     * Both holder types created below must implement ProgramItemBinder, or this cast throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as ProgramItemBinder).bind(item)
    }

    /**
     * An unknown view type falls back to the default layout. Only current-program holders get the
     * finish callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return when (viewType) {
            ProgramType.DEFAULT_PROGRAM.intType -> {
                view = parent.inflateLayout(ProgramType.DEFAULT_PROGRAM.layoutResInt)
                ReplayProgramViewHolder(view)
            }
            ProgramType.CURRENT_PROGRAM.intType -> {
                view = parent.inflateLayout(ProgramType.CURRENT_PROGRAM.layoutResInt)
                ProgramViewHolder(view) {
                    rebuildItems()
                    onProgramFinishListener.invoke()
                }
            }
            else -> {
                view = parent.inflateLayout(ProgramType.DEFAULT_PROGRAM.layoutResInt)
                ReplayProgramViewHolder(view)
            }
        }
    }

    //UTILS

    fun getItemOffset(position: Int): Int {
        // Row 0 and negative positions give 0. Any other row gives minus its own type's height,
        // e.g. a height of 80px gives -80.
        var offset = 0
        if (position != 0 && position > 0) {
            offset = -context.resources.getDimension(getItem(position).type.itemHeight).toInt()
        }
        return offset
    }

    /**
     * Returns the last index only when time is at or after the first start and past the last end.
     * Any other time, or an empty list, returns 0.
     */
    fun getEndPosition(time: Long): Int {
        var pos = 0
        if (itemCount != 0) {
            if (time >= getItem(0).startTime && time > getItem(itemCount - 1).endTime) {
                pos = itemCount - 1
            }
        }
        return pos
    }

    /**
     * The offset is minus the elapsed share of the row height. For example, with height 100, start
     * 1000, duration 400 and time 1100, it gives (1 - 0.25) * 100 - 100 = -25. With defaultHeight
     * set, the default row height is used whatever the row's type.
     */
    fun getOffsetForTime(time: Long, defaultHeight: Boolean): Int {
        val selectedProgramPosition = findPositionAtTime(time)
        if (selectedProgramPosition == -1) {
            return 0 // keep as is
        }
        val itemHeight = if (!defaultHeight) {
            context.resources.getDimension(getItem(selectedProgramPosition).type.itemHeight)
        } else {
            context.resources.getDimension(ProgramType.DEFAULT_PROGRAM.itemHeight)
        }
        val passedTime = (time - getItem(selectedProgramPosition).startTime).toFloat()
        val totalDuration = getItem(selectedProgramPosition).duration.toFloat()
        return ((1f - passedTime / totalDuration) * itemHeight - itemHeight).toInt()
    }

    /**
     * Returns the first index whose inclusive start..end range contains time, so when two programs
     * share a boundary the earlier one wins. Returns -1 for an empty list or when no range
     * matches.
     */
    fun findPositionAtTime(time: Long): Int {
        if (itemCount > 0) {
            (0 until itemCount).forEach { index ->
                val item = getItem(index)
                if (time in item.startTime..item.endTime) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * The pixel gap divided by the row height gives a fraction, e.g. 50 / 100 = 0.5, which is
     * handed to interpolateTime together with the program's start and end.
     */
    fun getTimeForScroll(position: Int, scrollOffsetTop: Int, scrollOffsetBottom: Int) : Long {
        val scrollOffsetDelta = scrollOffsetBottom - scrollOffsetTop
        val itemHeight = context.resources.getDimension(getItem(position).type.itemHeight).toInt()
        val relativeOffset = scrollOffsetDelta.toFloat() / itemHeight
        return DateUtils2.interpolateTime(
            getItem(position).startTime,
            getItem(position).endTime,
            relativeOffset
        )
    }

    /**
     * The rows are changed in place, so the diff would compare each object with itself and find no
     * change. notifyDataSetChanged forces a rebind instead. canUserPlayIt and replayAvailable are
     * left as they were.
     */
    fun updateItemFlags() {
        if (itemCount > 0) {
            (0 until itemCount).forEach { index ->
                val item = getItem(index)
                item.isSingleRecording = isScheduled(item.program)
                item.isSeriesRecording = isRecorded(item.program)
                item.hasReminders = isInWatchList(item.program)
            }
        }
        notifyDataSetChanged()
    }

    class ProgramsDiffCallback : DiffUtil.ItemCallback<SlotMachineGuideProgramItem>() {
        override fun areItemsTheSame(
            oldItem: SlotMachineGuideProgramItem,
            newItem: SlotMachineGuideProgramItem
        ): Boolean {
            // Rows count as the same item when their program ids match.
            return oldItem.program.id == newItem.program.id
        }

        override fun areContentsTheSame(
            oldItem: SlotMachineGuideProgramItem,
            newItem: SlotMachineGuideProgramItem
        ): Boolean {
            // endTime and the channel are not compared, so a change that touches only those does
            // not rebind the row.
            return oldItem.program.title == newItem.program.title && oldItem.program.startTime == newItem.program.startTime
                    && oldItem.isSingleRecording == newItem.isSingleRecording && oldItem.isSeriesRecording == newItem.isSeriesRecording
                    && oldItem.hasReminders == newItem.hasReminders && oldItem.type == newItem.type
                    && oldItem.canUserPlayIt == newItem.canUserPlayIt && oldItem.replayAvailable == newItem.replayAvailable
        }
    }
}
