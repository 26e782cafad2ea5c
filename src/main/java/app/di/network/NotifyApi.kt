package app.di.network

import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import com.tinder.scarlet.ws.Receive as a_2
import com.tinder.scarlet.ws.Send as b_2
import kotlinx.coroutines.flow.Flow
import com.tinder.scarlet.WebSocket

/**
 * Flow return types depend on FlowCallAdapterFactory being registered in NotifyModule.
 */
interface NotifyApi {
    @b_2
    fun sendMessage(message: WebSocketMessageQuery): Boolean

    @a_2
    fun receiveMessages(): Flow<WebSocketMessageQuery>

    @a_2
    fun receiveEvents(): Flow<WebSocket.Event>
}
