/*
 * Describes the guide's current scroll position as one of three variants that share a millisecond
 * timestamp: the current time, a user scroll that can name the scrolling channel, or an action
 * that also carries whether the top and bottom buttons are visible. The adapter reads the shared
 * timestamp to pick a row's starting point, and each variant provides its own value equality.
 * formatHourLabel turns any variant's timestamp into an hour-and-minute label.
 */
package app.di.tvapi

import org.joda.time.LocalDateTime

/**
 * Subclasses override timestamp with their own property, so reads return the subclass value.
 */
sealed class SlotMachineGuideScrollModel constructor(open var timestamp: Long) {

    companion object {
        /**
         * Matches the hour-15 fallback that the adapter uses when the timestamp is not positive.
         */
        private const val DEFAULT_HOUR_TEXT = "15:00"
        private const val HOUR_WITH_MINUTES_PATTERN = "HH:mm"
    }

    class NowTimestamp(
        override var timestamp: Long = 0L
    ) : SlotMachineGuideScrollModel(timestamp) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing exact classes means a NowTimestamp and a Timestamp with equal times are
            // never equal.
            if (javaClass != other?.javaClass) return false

            other as NowTimestamp

            if (timestamp != other.timestamp) return false

            return true
        }

        override fun hashCode(): Int {
            return timestamp.hashCode()
        }

        override fun toString(): String {
            return "NowTimestamp(timestamp=$timestamp)"
        }
    }

    class Timestamp(
        override var timestamp: Long = 0L,
        val scrollingChannel: Int = -1
    ) : SlotMachineGuideScrollModel(timestamp) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Timestamp

            if (timestamp != other.timestamp) return false
            if (scrollingChannel != other.scrollingChannel) return false

            return true
        }

        override fun hashCode(): Int {
            var result = timestamp.hashCode()
            // Uses the 31-multiplier combination, so timestamp 0 with channel 2 hashes to 31 × 0 +
            // 2 = 2.
            result = 31 * result + scrollingChannel.hashCode()
            return result
        }

        override fun toString(): String {
            return "Timestamp(timestamp=$timestamp, scrollingChannel=$scrollingChannel)"
        }
    }

    class ActionTimestamp(
        override var timestamp: Long = 0L,
        val isTopButtonVisible: Boolean = false,
        val isBottomButtonVisible: Boolean = false
    ) : SlotMachineGuideScrollModel(timestamp) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ActionTimestamp

            if (timestamp != other.timestamp) return false
            if (isTopButtonVisible != other.isTopButtonVisible) return false
            if (isBottomButtonVisible != other.isBottomButtonVisible) return false

            return true
        }

        override fun hashCode(): Int {
            var result = timestamp.hashCode()
            // Booleans contribute 1 or 0, so two false flags leave the timestamp hash multiplied
            // by 961.
            result = 31 * result + (if (isTopButtonVisible) 1 else 0)
            result = 31 * result + (if (isBottomButtonVisible) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Action(" +
                "timestamp=$timestamp, " +
                "isTopButtonVisible=$isTopButtonVisible, " +
                "isBottomButtonVisible=$isBottomButtonVisible)"
        }
    }

    /** Hour label of the timestamp, or the default hour when no timestamp is set. */
    fun formatHourLabel(): String {
        return when {
            // Zero and negative values both produce the default label.
            timestamp <= 0L -> DEFAULT_HOUR_TEXT
            else -> {
                // Converts epoch milliseconds in the default time zone and formats them as a
                // 24-hour clock, so an afternoon time gives a label such as "14:30".
                LocalDateTime(
                    timestamp
                ).toString(HOUR_WITH_MINUTES_PATTERN)
            }
        }
    }
}
