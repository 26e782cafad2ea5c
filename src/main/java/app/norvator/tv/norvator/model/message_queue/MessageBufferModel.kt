package app.norvator.tv.norvator.model.message_queue

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery

/** A message waiting to be (re)sent, until it expires; [sentAt] is when it was last sent. */
data class MessageBufferModel(
    val message: Expirable<WebSocketMessageQuery>,
    val sentAt: Long?,
)
