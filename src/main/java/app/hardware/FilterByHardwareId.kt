/*
 * Supplies a selection clause on hardware_id, with arg as the single bound value for its
 * placeholder.
 */
package app.hardware

import app.database.AbstractSelectionInfo

data class FilterByHardwareId(
    private val arg: String,
    private val selection: String = "hardware_id=?"
) : AbstractSelectionInfo() {

    override fun getOptions(): Array<String> {
        return arrayOf(arg)
    }

    override fun getSelection(): String = selection

}
