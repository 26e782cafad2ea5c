/*
 * Bundles the socket service with its url and token lifecycles.
 */
package app.di.network

import lifecycle.Lifecycle2

interface NotifyDataProvider {
    val urlLifecycle: Lifecycle2
    val tokenLifecycle: Lifecycle2
    val urlRequestFactory: UserAgentRequestFactory
    val service: NotifyApi
}
