/*
 * Scarlet service for the notification socket: one outbound query sender, plus inbound streams of
 * queries and connection events.
 */
package app.di.network

import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import kotlinx.coroutines.flow.Flow
import com.tinder.scarlet.WebSocket

interface NotifyApi {
    @Send
    fun sendMessage(message: WebSocketMessageQuery): Boolean

    @Receive
    fun receiveMessages(): Flow<WebSocketMessageQuery>

    @Receive
    fun receiveEvents(): Flow<WebSocket.Event>
}
