package analytics2

/**
 * Only eventType is required. eventName and eventLabel default to it, params defaults to null and
 * isTracked defaults to true.
 */
interface TrackedEvent {
    val eventType: String
    val eventName: String get() = eventType
    val params: Map<String, String>? get() = null
    val eventLabel: String get() = eventType
    val isTracked: Boolean get() = true

    /** The name the screen is tracked under: its event type unless the screen names itself. */
    fun getScreenName(): String = eventType
}
