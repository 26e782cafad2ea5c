package app.norvator.tv.norvator.model.tvapi.message_queue.response

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.message_queue.query.DataName
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageType
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.query.Params
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery

/** A message from the message queue, by what it asks the app to do (not sealed: handlers pick theirs). */
abstract class MessageResponse

/** Some data ([notifySource]) changed on the server; [assets] names what changed, if known. */
data class NotifyResponse(val notifySource: NotifySource?, val assets: List<ShortAsset>?) : MessageResponse()

/** The server asks the user something; [choice] lists the answers offered. */
data class OsdResponse(val message: String?, val choice: String?, val params: Params?) : MessageResponse()

/** The server reports an error to show. */
data class ErrorResponse(val message: String?, val errorLevel: String?) : MessageResponse()

/** A message of no kind the app handles (e.g. the replies to its own messages). */
object OtherResponse : MessageResponse()

object MessageMapper {
    fun map(query: WebSocketMessageQuery): MessageResponse {
        val data = query.data
        return when {
            data.name == DataName.NOTIFY || query.type == MessageType.NOTIFY ->
                NotifyResponse(data.notifySource, data.assets)
            data.name == DataName.OSD || query.type == MessageType.OSD ->
                OsdResponse(data.message, data.choice, data.params)
            data.name == DataName.ERROR || query.type == MessageType.ERROR || data.error != null ->
                ErrorResponse(data.message ?: data.error, data.errorLevel)
            else -> OtherResponse
        }
    }
}
