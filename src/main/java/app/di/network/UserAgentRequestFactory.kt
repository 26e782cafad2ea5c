package app.di.network

import app.download.source.a_2
import he.c0_2

// Builds the connection request for the current url with the app's User-Agent header.
class UserAgentRequestFactory(
        private val userAgent: String
) : a_2 {

    /**
     * Read each time a request is built, so a new url applies to the next connection.
     */
    var url: String = ""

    override fun a(): c0_2 = c0_2.a_2()
            .m(url)
            .f("User-Agent", userAgent)
            .b()
}
