/*
 * The callbacks ProgramsPresenter calls: clear first, then either the empty state or the programs
 * followed by hiding the loading indicator.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import app.norvator.tv.norvator.model.channel.BouquetChannelModel

interface ProgramsView {

    fun showPrograms(channel: BouquetChannelModel, offset: Long)

    fun showEmptyState()

    fun hideLoading()

    fun clearPrograms()

    fun showLoading()
}
