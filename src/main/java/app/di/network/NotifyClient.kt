package app.di.network

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import kotlinx.coroutines.flow.Flow

/**
 * Connection inputs (url, token, paused, active) are set independently of subscribe and send
 * calls, and observers receive results as Flows.
 */
interface NotifyClient {

    fun setUrl(url: String)
    fun setToken(token: Expirable<String>?)
    fun setPaused(paused: Boolean)
    fun setActive(active: Boolean)

    fun subscribe(message: WebSocketMessageQuery)
    fun send(message: WebSocketMessageQuery)

    fun observeNotifications(source: NotifySource): Flow<NotifyResponse?>
    fun observeQueries(): Flow<WebSocketMessageQuery>
}
