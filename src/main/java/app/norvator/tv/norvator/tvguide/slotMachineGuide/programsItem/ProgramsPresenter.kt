/*
 * Loads a channel's schedule for a date and tells the view to show either its programs or an empty
 * state. refreshPrograms shows and hides loading at once, then fetches schedules inside the
 * coroutine scope for that date's guide range. Afterwards it calls applyPrograms, which reads the
 * channel's programs under that same range key.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.di3.EpgController

class ProgramsPresenter(
    private val view: ProgramsView,
    private val msqEPGController: EpgController,
    private val scope: CoroutineScope
) {

    fun applyPrograms(channel: BouquetChannelModel, offset: Long, timeRange: TimeRange) {
        view.clearPrograms()
        // A missing range entry and an empty list both lead to the empty state.
        if (channel.programs[timeRange].isNullOrEmpty()) {
            view.showEmptyState()
        } else {
            view.showPrograms(channel, offset)
            view.hideLoading()
        }
    }

    fun refreshPrograms(channel: BouquetChannelModel, date: Long, offset: Long) {
        view.showLoading()
        view.hideLoading()
        scope.launch {
            val timeRange = TimeRange.tvGuideRange(date)
            msqEPGController.fetchSchedules(listOf(channel), range = timeRange)
            applyPrograms(channel, offset, timeRange)
        }
    }
}
