/*
 * Contract for the message-queue socket client. The url and token setters feed the connection, and
 * subscribe and send push queries. Flows expose notifications, raw queries, messages and the
 * connection state.
 */
package app.di.network

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import app.norvator.tv.norvator.model.tvapi.message_queue.response.MessageResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface NotifyClient {

    fun setUrl(url: String)
    fun setToken(token: Expirable<String>)
    /** The session token store: the socket url takes the TV API session token. */
    fun save(token: Expirable<String>) = setToken(token)
    fun setPaused(paused: Boolean)
    fun setActive(active: Boolean)

    fun subscribe(message: WebSocketMessageQuery)
    fun send(message: WebSocketMessageQuery)

    fun observeNotifications(source: NotifySource): Flow<NotifyResponse>
    fun observeQueries(): Flow<WebSocketMessageQuery>

    /** Set by setPaused / setActive. */
    val noBuffering: Boolean
    val noRetransmission: Boolean

    /**
     * Being a StateFlow, it hands new collectors the current state at once.
     */
    val isConnected: StateFlow<Boolean>
    /** Emits each time the connection opens. */
    val connectionOpenEvent: Flow<Unit>
    val messages: Flow<MessageResponse>
}
