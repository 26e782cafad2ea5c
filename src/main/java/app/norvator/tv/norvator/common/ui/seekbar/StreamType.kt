package app.norvator.tv.norvator.common.ui.seekbar

import androidx.annotation.ColorRes

/** The kinds of parts of the seek bar: the programme itself and commercials. */
enum class StreamType(@ColorRes private val color: Int) {
    STREAM(android.R.color.white),
    COMMERCIALS(android.R.color.holo_orange_dark);

    @ColorRes
    fun getProgressColor(): Int = color
}

typealias SegmentType = StreamType
