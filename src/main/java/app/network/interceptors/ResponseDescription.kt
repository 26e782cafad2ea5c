/*
 * Renders a response as one readable sentence giving its method, status code, URL and body text.
 */
package app.network.interceptors

import okhttp3.Response

fun Response.describe() = buildString {
    with(request) {
        append("A ")
        append(method)
        append(" returned ")
        append(code)
        append(" for call to ")
        append(url)
        append(" with body=")
        // Reading the body here consumes it, so callers can't read it again afterwards.
        append(this@describe.body?.string())
    }
}
