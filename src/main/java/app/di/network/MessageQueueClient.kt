/*
 * Keeps a websocket notification channel open and retries queries whose send fails. A base URL and
 * a token are combined into the request factory's URL, and each change restarts the URL lifecycle;
 * the token also drives a separate lifecycle that starts on a new token and stops when it expires
 * or is null. Connection events become a connected flag and a last-error timestamp. Failed sends
 * are parked in a verification buffer. On every connection open, that buffer is merged into the
 * main buffer, sorted by timestamp, and resent under a mutex in paced batches.
 */
package app.di.network

import app.asset.JobProperty
import app.asset.toExpiryFlow
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireAt
import app.norvator.tv.norvator.model.message_queue.MessageBufferModel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import app.norvator.tv.norvator.model.tvapi.message_queue.response.MessageMapper
import app.norvator.tv.norvator.model.tvapi.message_queue.response.MessageResponse
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import buffer.MessageBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach as G
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.distinctUntilChanged as o
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import lifecycle.Lifecycle2
import com.tinder.scarlet.WebSocket
import app.time.Clock2
import java.util.concurrent.TimeUnit

class MessageQueueClient(
    private val service: NotifyApi,
    private val dynamicUrlRequestFactory: UserAgentRequestFactory,
    private val urlLifecycle: Lifecycle2,
    private val tokenLifecycle: Lifecycle2,
    private val scope: CoroutineScope,
    private var messageBuffer: MessageBuffer<MessageBufferModel>,
    private val verificationMessageBuffer: MessageBuffer<MessageBufferModel>,
    private val timeProvider: Clock2
) : NotifyClient {

    /**
     * Set only through setPaused; while true, dispatchQuery still sends but never buffers a failed
     * message.
     */
    override var noBuffering = false
        private set
    /**
     * Set only through setActive; while true, a send that fails while connected is not buffered,
     * but a failure while disconnected still is.
     */
    override var noRetransmission = false
        private set

    /**
     * The token and the base URL have no replay. The combine started in init subscribes to both,
     * and it produces no URL until each has emitted at least once.
     */
    private val token = MutableSharedFlow<String>()
    private val baseUrl = MutableSharedFlow<String>()
    /**
     * Serializes flushBufferedMessages, so two close open events cannot drain and reassign
     * messageBuffer at the same time.
     */
    private val mutex = Mutex()

    /**
     * The job that stops tokenLifecycle when the current token expires; it is replaced on each
     * setToken call with a non-null value.
     */
    private var tokenExpireJob: Job? by JobProperty()

    /**
     * Started eagerly with false, so it reads false until the first open event arrives. Because it
     * is a StateFlow, repeated equal states are merged.
     */
    override val isConnected: StateFlow<Boolean> =
        ConnectionStateFlow(service.receiveEvents()).stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * Emits once per false-to-true change of isConnected, not once per raw open event, because
     * StateFlow drops equal consecutive values.
     */
    override val connectionOpenEvent: Flow<Unit> = ConnectionOpenEventFlow(isConnected)

    /**
     * Unmapped incoming queries, returned as is by observeQueries. The messages flow below calls
     * receiveMessages separately.
     */
    private val rawWebSocketMessageQuery: Flow<WebSocketMessageQuery> =
        service.receiveMessages()

    override val messages: Flow<MessageResponse> =
        MappedMessageFlow(service.receiveMessages())

    /**
     * Holds the time of the most recent close or failure event, or null if none has happened.
     * flushBufferedMessages compares sentAt values against it.
     */
    val lastConnectionErrorTime: StateFlow<Long?> =
        ConnectionErrorTimeFlow(service.receiveEvents()).stateIn(scope, SharingStarted.Eagerly, null)

    init {
        // o and G are the distinctUntilChanged and onEach aliases. Only a changed token or URL
        // rebuilds the URL: the placeholder is replaced with the token, then the URL lifecycle
        // restarts.
        combine(token.o(), baseUrl.o()) { token, url ->
            dynamicUrlRequestFactory.url = url.replace(TOKEN_PLACEHOLDER, token)
            urlLifecycle.restart()
        }.launchIn(scope)

        // Each connection open drains the buffers. The mutex inside flushBufferedMessages queues
        // overlapping drains.
        connectionOpenEvent.G {
            flushBufferedMessages()
        }.launchIn(scope)
    }

    /**
     * Queues a copy that expires three minutes from now. A message that was actually sent gets its
     * attempt count raised by one and sentAt set to now; one that failed while disconnected keeps
     * its count and gets a null sentAt.
     */
    private fun bufferForVerification(message: WebSocketMessageQuery, isMessageSend: Boolean) {
        // A message already at three attempts is dropped. For example, a failed resend with count
        // 2 is stored with count 3, and its next failure is discarded here.
        if (message.retryAttemptCount >= MAX_ATTEMPT_COUNT) return
        verificationMessageBuffer.addLast(
            MessageBufferModel(
                message.copy(
                    retryAttemptCount = message.retryAttemptCount + if(isMessageSend) 1 else 0
                ).expireAt(
                    timeProvider.currentTimeMillis() + BUFFERED_MESSAGE_LIFETIME
                ),
                if (isMessageSend) timeProvider.currentTimeMillis() else null
            )
        )
    }

    private suspend fun flushBufferedMessages() {
        mutex.withLock {
            // The return leaves both buffers untouched while disconnected; the next open event
            // tries again.
            if (!isConnected.value) return
            var index = 0
            // The merge sends verification entries in the same pass. Clearing afterwards lets
            // failures during this flush collect afresh.
            messageBuffer.addAll(verificationMessageBuffer)
            verificationMessageBuffer.clear()
            // The buffer is replaced by its copy sorted oldest first, so resends keep their
            // original order. The rest of the loop removes entries from this new buffer.
            messageBuffer = messageBuffer.sortedWith(MessageBufferTimestampComparator())

            messageBuffer.iterator().run {
                // With an empty buffer this return ends the whole function, because run and
                // withLock are inline.
                if (!hasNext()) return

                // The first entry gets the same handling as each entry in the loop below. Each
                // entry is removed before it is checked, so a message that stops the flush is
                // dropped rather than kept.
                next().run {
                    remove()
                    // index counts only dispatched messages. When it reaches 10, 20 and so on, the
                    // flush waits two seconds before the next send.
                    if (index > 0 && index % BATCH_SEND_COUNT == 0) {
                        delay(BATCH_SEND_DELAY)
                    }

                    // This return leaves flushBufferedMessages from inside withLock, and entries
                    // not yet taken stay in messageBuffer for the next open event. A null sentAt
                    // is not checked. Example: sentAt 1000 and an error time of 40000 give 31000 <
                    // 40000, so flushing stops.
                    val (message, sentAt) = this
                    // Stops flushing at a message sent too long before the last connection error
                    if (sentAt != null && sentAt + RETRANSMISSION_MESSAGE_LIFETIME < (lastConnectionErrorTime.value ?: 0L)) {
                        return
                    }

                    message.value?.let {
                        dispatchQuery(it)
                        index++
                    }
                }

                // The remaining entries are handled exactly as the first: removed, paced, checked
                // against the last error time, then sent if the message value is non-null.
                while (hasNext()) {
                    next().run {
                        remove()
                        if (index > 0 && index % BATCH_SEND_COUNT == 0) {
                            delay(BATCH_SEND_DELAY)
                        }

                        val (message, sentAt) = this
                        if (sentAt != null && sentAt + RETRANSMISSION_MESSAGE_LIFETIME < (lastConnectionErrorTime.value ?: 0L)) {
                            return
                        }

                        message.value?.let {
                            dispatchQuery(it)
                            index++
                        }
                    }
                }
            }
        }
    }

    private fun dispatchQuery(message: WebSocketMessageQuery) {
        // The connection state is read before sending. A failed send can then be classified by the
        // state the send ran under.
        val tmpConnected = isConnected.value
        val isMessageSend = service.sendMessage(message)

        if (noBuffering) return
        // A failure while disconnected is buffered without counting an attempt. A failure while
        // connected counts as an attempt, unless retransmission is off. A successful send buffers
        // nothing.
        if (isMessageSend.not() && tmpConnected.not()) {
            bufferForVerification(message, false)
        } else if (isMessageSend.not() && tmpConnected && noRetransmission.not()) {
            bufferForVerification(message, true)
        }
    }

    override fun setUrl(url: String) {
        scope.launch {
            if (url.matches(WEB_SOCKET_REGEX)) {
                baseUrl.emit(url)
            }
        }
    }

    /**
     * The filter passes only NotifyResponse values from the given source, so the cast in
     * NotifyResponseFlow cannot fail on this path.
     */
    override fun observeNotifications(notifySource: NotifySource): Flow<NotifyResponse> =
        NotifyResponseFlow(NotifySourceFilter(messages, notifySource))


    override fun send(message: WebSocketMessageQuery) = dispatchQuery(message)

    override fun observeQueries(): Flow<WebSocketMessageQuery> = rawWebSocketMessageQuery

    override fun setToken(token: Expirable<String>) {
        // A non-null token is emitted and the lifecycle started in a coroutine, while the expiry
        // job is set up at once. A null value only stops the lifecycle.
        token.value?.let {
            scope.launch {
                this@MessageQueueClient.token.emit(it)
                tokenLifecycle.start()
            }
            tokenExpireJob = token.toExpiryFlow().G {
                tokenLifecycle.stop()
            }.launchIn(scope)
        } ?: run {
            tokenLifecycle.stop()
        }
    }

    /**
     * The parameter name is noBuffering, and it is stored under that name rather than as a paused
     * flag.
     */
    override fun setPaused(noBuffering: Boolean) {
        this.noBuffering = noBuffering
    }

    /**
     * The argument is stored as noRetransmission, and that controls only buffering of failures
     * while connected.
     */
    override fun setActive(noRetransmission: Boolean) {
        this.noRetransmission = noRetransmission
    }

    override fun subscribe(webSocketMessageQuery: WebSocketMessageQuery) = dispatchQuery(webSocketMessageQuery)

    private class MappedMessageFlow(val source: Flow<WebSocketMessageQuery>) : Flow<MessageResponse> {
        override suspend fun collect(collector: FlowCollector<MessageResponse>) {
            source.collect(MappedMessageCollector(collector))
        }

        private class MappedMessageCollector(val collector: FlowCollector<MessageResponse>) : FlowCollector<WebSocketMessageQuery> {
            override suspend fun emit(value: WebSocketMessageQuery) = collector.emit(MessageMapper.map(value))
        }
    }

    /**
     * Maps socket events to connection state. Received messages are skipped, an open event gives
     * true, and any other event gives false.
     */
    private class ConnectionStateFlow(val source: Flow<WebSocket.Event>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            source.collect(ConnectionStateCollector(collector))
        }

        private class ConnectionStateCollector(val collector: FlowCollector<Boolean>) : FlowCollector<WebSocket.Event> {
            override suspend fun emit(value: WebSocket.Event) {
                if (value is WebSocket.Event.OnMessageReceived) return
                collector.emit(value is WebSocket.Event.OnConnectionOpened<*>)
            }
        }
    }

    /**
     * This is an inner class so its collector can read timeProvider. Every event that is neither
     * an open nor a received message stamps the current time.
     */
    private inner class ConnectionErrorTimeFlow(val source: Flow<WebSocket.Event>) : Flow<Long?> {
        override suspend fun collect(collector: FlowCollector<Long?>) {
            source.collect(ConnectionErrorTimeCollector(collector))
        }

        private inner class ConnectionErrorTimeCollector(val collector: FlowCollector<Long?>) : FlowCollector<WebSocket.Event> {
            override suspend fun emit(value: WebSocket.Event) {
                if(value !is WebSocket.Event.OnConnectionOpened<*> && value !is WebSocket.Event.OnMessageReceived) {
                    collector.emit(timeProvider.currentTimeMillis())
                }
            }
        }
    }

    private class ConnectionOpenEventFlow(val source: Flow<Boolean>) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            source.collect(ConnectionOpenEventCollector(collector))
        }

        private class ConnectionOpenEventCollector(val collector: FlowCollector<Unit>) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                if (value) collector.emit(Unit)
            }
        }
    }

    /**
     * Sorts ascending by message timestamp in milliseconds. An expired value or a missing
     * timestamp counts as 0, so those entries sort first.
     */
    private class MessageBufferTimestampComparator : Comparator<MessageBufferModel> {
        override fun compare(o1: MessageBufferModel, o2: MessageBufferModel): Int =
            compareValues(o1.message.value?.timestamp?.timeInMillis() ?: 0L, o2.message.value?.timestamp?.timeInMillis() ?: 0L)
    }

    /**
     * Passes only NotifyResponse values whose notifySource equals the requested one; every other
     * response is dropped.
     */
    private class NotifySourceFilter(val source: Flow<MessageResponse>, val notifySource: NotifySource) : Flow<MessageResponse> {
        override suspend fun collect(collector: FlowCollector<MessageResponse>) {
            source.collect(NotifySourceCollector(collector, notifySource))
        }

        private class NotifySourceCollector(val collector: FlowCollector<MessageResponse>, val notifySource: NotifySource) : FlowCollector<MessageResponse> {
            override suspend fun emit(value: MessageResponse) {
                if(value is NotifyResponse && value.notifySource == notifySource) {
                    collector.emit(value)
                }
            }
        }
    }

    private class NotifyResponseFlow(val source: Flow<MessageResponse>) : Flow<NotifyResponse> {
        override suspend fun collect(collector: FlowCollector<NotifyResponse>) {
            source.collect(NotifyResponseCollector(collector))
        }

        private class NotifyResponseCollector(val collector: FlowCollector<NotifyResponse>) : FlowCollector<MessageResponse> {
            override suspend fun emit(value: MessageResponse) {
                // This is an unchecked cast: any other MessageResponse reaching this collector
                // would throw. The filter placed before it prevents that.
                collector.emit(value as NotifyResponse)
            }
        }
    }

    private companion object {
        private const val TOKEN_PLACEHOLDER = "[TOKEN]"
        private const val BATCH_SEND_COUNT = 10 //COUNT OF SENDING MESSAGES TO BUFFER SENDS
        private const val MAX_ATTEMPT_COUNT = 3 //MAX ATTEMPT COUNT TO SEND MESSAGE FROM BUFFER TO VERIFY
        private val WEB_SOCKET_REGEX = "wss://\\S+\\[TOKEN]\\S*".toRegex()
        private val BATCH_SEND_DELAY = TimeUnit.SECONDS.toMillis(2) // MILLIS 2 SEC DELAY BETWEEN SENDS BY BATCHES
        private val RETRANSMISSION_MESSAGE_LIFETIME = TimeUnit.SECONDS.toMillis(30) // MILLIS 30 SEC FOR RETRY TO SEND
        private val BUFFERED_MESSAGE_LIFETIME = TimeUnit.MINUTES.toMillis(3) // MILLIS 3 MIN LIFETIME OF MESSAGE
    }
}
