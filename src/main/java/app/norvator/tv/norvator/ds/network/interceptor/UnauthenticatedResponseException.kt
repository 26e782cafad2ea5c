/*
 * Signals an unauthenticated response, built either from a message or from the describe() text of
 * an OkHttp response.
 */
package app.norvator.tv.norvator.ds.network.interceptor

import app.network.interceptors.describe
import okhttp3.Response

class UnauthenticatedResponseException : RuntimeException {
    constructor(message: String) : super(message)

    constructor(response: Response) : this(response.describe())
}
