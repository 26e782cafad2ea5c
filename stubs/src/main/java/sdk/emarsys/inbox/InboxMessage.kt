// Stand-in for the marketing SDK (sdk.emarsys), which no registry serves here.
package sdk.emarsys.inbox

/**
 * A message of the marketing inbox. Callers read the image under two names (imageUrl / image).
 */
data class InboxMessage(
    val id: String,
    val title: String,
    val description: String?,
    val imageUrl: String?,
    /** Seconds since the epoch. */
    val receivedTime: Long,
    val tags: List<String>?
) {
    val image: String? get() = imageUrl
}
