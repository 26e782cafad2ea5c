package app.di.network

import com.tinder.scarlet.websocket.okhttp.request.RequestFactory as a_2
import okhttp3.Request as c0_2

// Builds the connection request for the current url with the app's User-Agent header.
class UserAgentRequestFactory(
        private val userAgent: String
) : a_2 {

    /**
     * Read each time a request is built, so a new url applies to the next connection.
     */
    var url: String = ""

    override fun createRequest(): c0_2 = c0_2.Builder()
            .url(url)
            .header("User-Agent", userAgent)
            .build()
}
