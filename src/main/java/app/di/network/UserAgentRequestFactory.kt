package app.di.network

import com.tinder.scarlet.websocket.okhttp.request.RequestFactory
import okhttp3.Request

// Builds the connection request for the current url with the app's User-Agent header.
class UserAgentRequestFactory(
        private val userAgent: String
) : RequestFactory {

    /**
     * Read each time a request is built, so a new url applies to the next connection.
     */
    var url: String = ""

    override fun createRequest(): Request = Request.Builder()
            .url(url)
            .header("User-Agent", userAgent)
            .build()
}
