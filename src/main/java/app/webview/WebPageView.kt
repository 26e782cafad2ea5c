/*
 * Sets up a WebView with the app's user agent, JavaScript, DOM storage and a plain WebViewClient,
 * so links open inside the view. While the page history allows it, the Back key goes back a page;
 * otherwise the key is left to the host. loadSelfcareUrl and setUrlToLoad load plain URLs and also
 * turn on wide viewport, overview mode and zoom controls. setSubscriptionToLoad instead sends
 * Authorization and app-version headers. Dependency injection in init runs before configuration.
 */
package app.webview

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import app.norvator.tv.norvator.ExApplication
import app.subscription.SubscriptionElement

/**
 * WebView used for the subscription pages and the selfcare page.
 */
class WebPageView(context: Context) : WebView(context) {

    init {
        ExApplication.appComponent().inject(this)
        configureWebView()
    }

    private fun configureWebView() {
        settings.userAgentString = ExApplication.deviceInfo().userAgent()
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        // The listener is called for both key down and key up. Only key down can act.
        setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                val webView = view as WebView
                return@setOnKeyListener when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (webView.canGoBack()) {
                            webView.goBack()
                            return@setOnKeyListener true
                        }
                        // Returning false with no history left lets the host handle Back.
                        false
                    }
                    else -> false
                }
            }
            // Key up and every other action are not consumed.
            false
        }
    }

    fun loadSelfcareUrl(selfcareUrl: String, path: String?) {

        // For example, base "base" and path "account" give "base/account". A null, empty or blank
        // path leaves the base unchanged.
        val selfCareUrlString = if (path.isNullOrBlank()) {
            selfcareUrl
        } else {
            "$selfcareUrl/$path"
        }

        setUrlToLoad(selfCareUrlString)
    }

    fun setSubscriptionToLoad(subscriptionElement: SubscriptionElement) {
        val headers = HashMap<String, String>()
        // The token is sent in the Authorization header using the Bearer scheme.
        headers[HEADER_KEY_TOKEN] = "Bearer ${subscriptionElement.token}"
        headers[HEADER_KEY_APP_VERSION] = "9.3.1"
        // The viewport and zoom settings from setUrlToLoad are not applied here. Whatever was set
        // earlier stays in effect.
        loadUrl(subscriptionElement.url, headers)
    }

    /**
     * Loads a url without subscription headers.
     */
    fun setUrlToLoad(url: String?) {

        // These settings are changed even when url is null and nothing loads.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true

        if (url == null) {
            Log.e(TAG, "url is null")
        } else {
            loadUrl(url)
        }
    }

    companion object {
        private const val TAG = "WebPageView"
        private const val HEADER_KEY_TOKEN = "Authorization"
        private const val HEADER_KEY_APP_VERSION = "X-App-Version"
    }
}
