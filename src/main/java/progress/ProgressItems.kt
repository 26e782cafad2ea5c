package progress

/** Returns the first item whose [startTime, endTime) range contains [time], or null. */
fun List<ProgressItem>.findItemAt(time: Long): ProgressItem? {
    // Scans in list order, so with overlapping ranges the earliest matching item wins.
    forEach {
        if (time >= it.startTime && time < it.endTime) {
            return it
        }
    }

    return null
}
