/*
 * Open class that only stores a DiscoveryAdapter and a ConcurrentHandlerHolder in private
 * properties.
 */
package app.webview2

import discovery.DiscoveryAdapter
import threading.ConcurrentHandlerHolder

open class WebViewHolder(
    private val webViewProvider: DiscoveryAdapter,
    private val concurrentHandlerHolder: ConcurrentHandlerHolder
)
