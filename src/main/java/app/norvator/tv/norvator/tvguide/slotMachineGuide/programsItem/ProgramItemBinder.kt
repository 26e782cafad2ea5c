/*
 * Shared contract that lets both program row holders be filled from one guide item.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

interface ProgramItemBinder {
    fun bind(item: SlotMachineGuideProgramItem)
}
