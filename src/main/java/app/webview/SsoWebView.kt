/*
 * Builds a WebView for single sign-on pages that runs JavaScript with DOM storage. It hides the
 * given progress bar whenever a page finishes loading. When the host activity is an
 * SSOLoginActivity, that activity decides every navigation through handleUrl; in any other host
 * the WebView loads links itself. Instances come only from Factory.create, because the constructor
 * is private. The activity serves as both the host and, on the first attempt, the context.
 */
package app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity

@SuppressLint("SetJavaScriptEnabled")
class SsoWebView private constructor(
        context: Context,
        val activity: Activity,
        val progressBar: ContentLoadingProgressBar
) : WebView(context) {

    init {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
        }

        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // A scale of 0 leaves the initial zoom to the WebView's default behaviour.
        setInitialScale(0)
        webChromeClient = WebChromeClient()

        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }

            // Returning true stops the WebView from loading the URL; returning false lets it load.
            // This string overload and the request overload below route navigation the same way.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (activity is SSOLoginActivity) {
                    activity.handleUrl(url)
                } else {
                    false
                }
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return if (activity is SSOLoginActivity) {
                    activity.handleUrl(request.url.toString())
                } else {
                    false
                }
            }
        }
    }

    companion object Factory {
        fun create(activity: Activity, progressBar: ContentLoadingProgressBar): SsoWebView {
            return try {
                // The activity is tried first as the WebView context. If construction throws, the
                // view is built again on a context made from an empty Configuration.
                SsoWebView(activity, activity, progressBar)
            } catch (e: Exception) {
                // Fall back to a WebView on a fresh configuration context, with long clicks disabled.
                SsoWebView(activity.createConfigurationContext(Configuration()), activity, progressBar).apply {
                    setOnLongClickListener { true }
                }
            }
        }
    }
}
