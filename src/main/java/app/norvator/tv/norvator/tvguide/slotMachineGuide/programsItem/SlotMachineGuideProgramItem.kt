/*
 * Holds one guide row's program, channel and per-user flags; the three var flags can be changed
 * after the item is created.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.ProgramsAdapter.ProgramType

data class SlotMachineGuideProgramItem(
    val program: ShortEpg,
    val type: ProgramType = ProgramType.DEFAULT_PROGRAM,
    val channel: ShortChannel,
    var isSingleRecording: Boolean = false,
    var isSeriesRecording: Boolean = false,
    var hasReminders: Boolean = false,
    val canUserPlayIt: Boolean = false,
    val replayAvailable: Boolean = false,
    val startTime: Long = program.startTime,
    val endTime: Long = program.endTime,
) {
    /**
     * Computed once at construction from startTime and endTime, which default to the program's own
     * times; for example, 1000 to 4600 gives 3600. It is a body property, so it is left out of
     * equals.
     */
    val duration: Long = endTime - startTime
}
