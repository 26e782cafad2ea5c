package app.norvator.tv.norvator.model.common

/** A message the player shows over the video; [text] is a translation key. */
data class OSDData(
    val text: String,
    val labelKey: String? = null,
    val showRetry: Boolean = true,
    val hasActions: Boolean = false,
    val labelParams: List<String>? = null,
    val userCode: String? = null,
)

/** An error notice with a retry button. */
data class RetryOSDData(
    val notificationText: String,
    val actionAfterDismiss: () -> Unit,
) {
    val message: String get() = notificationText
    val retryAction: () -> Unit get() = actionAfterDismiss
}

/**
 * The server asked to wait [currentBackOffValueInSec] seconds before the next request; [message]
 * is shown meanwhile. A negative time means: wait until told otherwise.
 */
data class BackoffOSDData(
    val message: String?,
    val currentBackOffValueInSec: Long,
)

/** A message for the user, with the error code to show beside it. */
data class AppMessageEvent(
    val statusCode: String?,
    val message: String?,
)

/** The kind of network the device is on. */
enum class ConnectionType(val type: String) { MOBILE("mobile"), WIFI("wifi"), ETHERNET("ethernet"), UNKNOWN("unknown") }
