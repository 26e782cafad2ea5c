/*
 * Builds the notification socket stack. First comes a data provider that holds a Scarlet NotifyApi
 * together with its request factory and lifecycles. Then a MessageQueueClient is made from those
 * same instances. The client must receive the provider's own urlRequestFactory and lifecycles,
 * because the service's socket lifecycle combines app foreground state with exactly those objects.
 */
package app.di.network

import android.app.Application
import buffer.MessageBuffer
import com.tinder.scarlet.lifecycle.android.AndroidLifecycle
import okhttp3.OkHttpClient
import kotlinx.coroutines.CoroutineScope
import lifecycle.Lifecycle2
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import app.time.Clock2

class NotifyModule {

    private class DefaultNotifyDataProvider(
            application: Application,
            userAgent: String,
            okHttpClient: OkHttpClient
    ) : NotifyDataProvider {

        /**
         * Foreground lifecycle; the 5000 ms throttle lets brief trips to the background pass
         * before the socket is stopped.
         */
        val appLifecycle = AndroidLifecycle.ofApplicationForeground(application, THROTTLE_TIMEOUT_MILLIS)

        override val tokenLifecycle = Lifecycle2()
        override val urlLifecycle = Lifecycle2()

        /**
         * This one instance serves the socket factory and is also handed to the client by
         * createClient, so a url set on it applies to the next connection request.
         */
        override val urlRequestFactory = UserAgentRequestFactory(userAgent)

        override val service: NotifyApi = let {

            val lifecycle = appLifecycle
                    .combineWith(urlLifecycle)
                    .combineWith(tokenLifecycle)

            // Gson encodes messages, the Flow factory lets NotifyApi return Flow, and reconnects
            // wait as RandomBackoffPolicy decides.
            Scarlet.Builder()
                    .webSocketFactory(okHttpClient.newWebSocketFactory(urlRequestFactory))
                    .backoffStrategy(RandomBackoffPolicy)
                    .addMessageAdapterFactory(GsonMessageAdapter.Factory())
                    .addStreamAdapterFactory(FlowCallAdapter.FlowCallAdapterFactory)
                    .lifecycle(lifecycle)
                    .build()
                    .create(NotifyApi::class.java)
        }
    }

    companion object {
        private const val THROTTLE_TIMEOUT_MILLIS: Long = 5000
        private const val BUFFER_CAPACITY: Int = 500
    }

    fun createDataProvider(
            application: Application,
            okHttpClient: OkHttpClient,
            userAgent: String
    ): NotifyDataProvider =

            DefaultNotifyDataProvider(application, userAgent, okHttpClient)

    fun createClient(
            dataProvider: NotifyDataProvider,
            scope: CoroutineScope,
            timeProvider: Clock2
    ): NotifyClient = MessageQueueClient(
            dataProvider.service,
            dataProvider.urlRequestFactory,
            dataProvider.urlLifecycle,
            dataProvider.tokenLifecycle,
            scope,
            MessageBuffer(BUFFER_CAPACITY),
            MessageBuffer(BUFFER_CAPACITY),
            timeProvider
    )
}
