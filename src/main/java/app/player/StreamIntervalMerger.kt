/*
 * Turns stream intervals into alternating STREAM and COMMERCIALS seek bar items. First,
 * overlapping intervals are merged. resolveOverlaps looks for an overlapping pair, and
 * mergeIntervals replaces that pair with one spanning interval, re-sorts by relativeStart and
 * calls resolveOverlaps again. This repeats until a pass finds no overlap.
 */
package app.player

import app.norvator.tv.norvator.common.ui.seekbar.SegmentType
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.relativeEnd
import app.norvator.tv.norvator.model.player.relativeStart
import progress.ProgressItem
import java.util.Comparator

object StreamIntervalMerger {

    // Merges overlapping intervals until none of them overlap.
    private fun resolveOverlaps(
        sortedIntervals: List<StreamInterval>
    ): List<StreamInterval> {
        val resolved = mutableListOf<StreamInterval>()
        // An overlap means the other interval's relativeStart or relativeEnd lies strictly inside
        // this one. The first match ends the pass, and the result of the merged list is returned
        // directly.
        sortedIntervals.forEach { interval ->
            val overlapped = sortedIntervals.find { other ->
                interval.relativeStart < other.relativeStart && other.relativeStart < interval.relativeEnd
                        || interval.relativeStart < other.relativeEnd && other.relativeEnd < interval.relativeEnd
            }
            if (overlapped != null) {
                return mergeIntervals(sortedIntervals, interval, overlapped)
            } else {
                resolved += interval
            }
        }
        return resolved
    }

    private fun mergeIntervals(
        sortedIntervals: List<StreamInterval>,
        interval: StreamInterval,
        other: StreamInterval
    ): List<StreamInterval> {
        val newList = mutableListOf<StreamInterval>()
        // Relative bounds 0–10 and 5–15 become one interval that takes its start from the first
        // and its end from the second.
        newList += StreamInterval(
            start = if (interval.relativeStart < other.relativeStart) interval.start else other.start,
            end = if (interval.relativeEnd > other.relativeEnd) interval.end else other.end
        )
        // Every entry whose relative bounds match either of the pair is dropped, duplicates
        // included. The list shrinks by at least one per merge, so the recursion ends.
        sortedIntervals.forEach { old ->
            if (old.relativeStart == interval.relativeStart && old.relativeEnd == interval.relativeEnd) return@forEach
            if (old.relativeStart == other.relativeStart && old.relativeEnd == other.relativeEnd) return@forEach
            newList += old
        }
        if (newList.size > 1) newList.sortWith(RelativeStartComparator())
        return resolveOverlaps(newList)
    }

    fun toSeekBarSegments(list: List<StreamInterval>): List<ProgressItem> {
        val items = mutableListOf<ProgressItem>()
        // Unless a merge re-sorts it, the caller's order is kept, and the segments follow that
        // order.
        val resolvedIntervals = resolveOverlaps(list)
        var lastEnd = 0L
        // Each interval adds a STREAM gap from the previous end and then a COMMERCIALS span. If
        // getOverlap gives 10–20 and 30–40, the items are STREAM 0–10, COMM 10–20, STREAM 20–30,
        // COMM 30–40 and STREAM 40–40.
        resolvedIntervals.forEach { (start, end) ->
            items += ProgressItem(SegmentType.STREAM, lastEnd, start.getOverlap())
            items += ProgressItem(SegmentType.COMMERCIALS, start.getOverlap(), end.getOverlap())
            lastEnd = end.getOverlap()
        }
        items += ProgressItem(SegmentType.STREAM, lastEnd, lastEnd)
        return items
    }

    internal class RelativeStartComparator : Comparator<StreamInterval> {
        /**
         * Orders intervals by ascending relativeStart and ignores their ends.
         */
        override fun compare(o1: StreamInterval, o2: StreamInterval): Int {
            return (o1.relativeStart compareTo o2.relativeStart)
        }
    }
}
