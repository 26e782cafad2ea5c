/*
 * Gson model of a live stream's seekable range. Values absent from the JSON keep their 0.0 or
 * false defaults.
 */
package parsers

import com.google.gson.annotations.SerializedName

class LiveSeekableRange {

    @SerializedName("duration")
    private val duration: Double = 0.0

    @SerializedName("end")
    val end: Double = 0.0

    @SerializedName("isLiveDone")
    val isLiveDone: Boolean = false

    @SerializedName("isMovingWindow")
    private val isMovingWindow: Boolean = false

    @SerializedName("start")
    val start: Double = 0.0
}
