package app.di.network

import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import hc.a_2
import hc.b_2
import kotlinx.coroutines.flow.Flow
import tb.l_2

/**
 * Flow return types depend on FlowCallAdapterFactory being registered in NotifyModule.
 */
interface NotifyApi {
    @b_2
    fun sendMessage(message: WebSocketMessageQuery): Boolean

    @a_2
    fun receiveMessages(): Flow<WebSocketMessageQuery>

    @a_2
    fun receiveEvents(): Flow<l_2.a_2>
}
