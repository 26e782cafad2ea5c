/*
 * Describes one stream-type time span with mutable start and end times.
 */
package progress

import app.norvator.tv.norvator.common.ui.seekbar.StreamType

data class ProgressItem(
    val streamType: StreamType,
    var startTime: Long,
    var endTime: Long,
    val flag: Int? = 0
)
