package app.norvator.tv.norvator.model.program

import java.io.Serializable

/** A programme of the older API; times in millis. */
data class Program(
    val id: String,
    val title: String,
    val channelId: String?,
    val start: Long,
    val end: Long,
) : Serializable
