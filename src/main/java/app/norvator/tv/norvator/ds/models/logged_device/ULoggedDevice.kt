/*
 * Supplies a comparator that orders device entries by last activity, newest first.
 */
package app.norvator.tv.norvator.ds.models.logged_device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import kotlin.comparisons.compareValues
import kotlin.jvm.JvmField

object ULoggedDevice {

    /**
     * Negating the millis puts later activity first; an entry with no activity counts as 0 and so
     * sorts after any entry with a positive time.
     */
    @JvmField
    var sortByLastActivity: Comparator<DeviceEntry> = Comparator { p1: DeviceEntry, p2: DeviceEntry ->
        compareValues(-(p1.lastActivity?.timeInMillis() ?: 0L), -(p2.lastActivity?.timeInMillis() ?: 0L))
    }
}
