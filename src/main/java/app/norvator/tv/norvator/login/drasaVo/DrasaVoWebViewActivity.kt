/*
 * Shows a web page from the launching intent's "drasaVoUrl" extra in an SsoWebView and returns the
 * credentials that the page reports back. onCreate sets the layout, title and toolbar, then builds
 * the web view with a JavaScript bridge and records a registration start. The page calls the
 * bridge's postMessage with JSON holding "id" and "secret", which become extras of an OK result
 * before the activity closes. The bridge's statistics method maps page event names onto tracker
 * calls. The back key and the toolbar home button both call trackRewind before leaving.
 */
package app.norvator.tv.norvator.login.drasaVo

import analytics2.TrackedEvent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.activity.BaseActivity
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.webview.SsoWebView
import nl.wellaria.hdaustria.R
import org.json.JSONObject

class DrasaVoWebViewActivity : BaseActivity(), TrackedEvent {

    private lateinit var toolbar: Toolbar

    /**
     * The caller receives both strings as result extras under these keys, together with RESULT_OK.
     */
    private fun returnCredentials(id: String, secret: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("id", id)
        resultIntent.putExtra("secret", secret)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Needs the content view to be set already, because it looks up R.id.toolbar; home-as-up makes
     * the back arrow report android.R.id.home to onOptionsItemSelected.
     */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.visibility = View.VISIBLE
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        toolbar.setNavigationIcon(R.drawable.ic_action_back_white)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.elevation = 0f
    }

    private fun loadRegistrationPage() {

        val drasaVoUrl = intent.getStringExtra("drasaVoUrl")

        val progress = findViewById<ContentLoadingProgressBar>(R.id.progressBar)

        SsoWebView.create(this, progress).let {
            it.addJsBridge()
            // Index 0 places the web view behind any children the container already holds.
            findViewById<FrameLayout>(ViewIds.webViewContainer).addView(it, 0)

            // A missing extra only logs: the empty web view stays on screen.
            if (drasaVoUrl == null) {
                Log.e(TAG, "drasaVoUrl is null")
            }
            else {
                it.loadUrl(drasaVoUrl)
            }
        }
    }

    /**
     * A null title keeps the current one, but the toolbar is still set up.
     */
    private fun applyTitle(s: String?) {
        if (s != null) {
            setTitle(s)
        }
        setupToolbar()
    }

    // Receives the registration result and analytics events from the page's JavaScript.
    inner class JsBridge {

        @JavascriptInterface
        fun postMessage(json: String?) {
            if (json.isNullOrEmpty()) return
            // A message without "id" or "secret" makes getString throw JSONException, so no result
            // is set and the activity stays open.
            val message = JSONObject(json)
            val id = message.getString("id")
            val secret = message.getString("secret")
            returnCredentials(id, secret)
        }

        @JavascriptInterface
        fun statistics(json: String?) {
            if (json.isNullOrEmpty()) return

            val message = JSONObject(json)
            // Messages without "event" are dropped, and names not listed below match no branch and
            // track nothing.
            if (!message.has("event")) return

            when (message.getString("event")) {
                "registration_free_webview_confirm" -> {
                    ExApplication.dependencies.analyticsTracker.trackAppResume()
                }
                "registration_free_webview_error" -> {
                    // "extradata" is optional, so trackLinkClick receives null when it is absent.
                    var field: String? = null
                    if (message.has("extradata")) {
                        field = message.getString("extradata")
                    }
                    ExApplication.dependencies.analyticsTracker.trackLinkClick(field)
                }
                "registration_free_webview_mail_send" -> {
                    ExApplication.dependencies.analyticsTracker.trackRefresh()
                }
            }
        }
    }

    private fun WebView.addJsBridge(): WebView {
        // The page reaches the bridge through the global name "Android".
        addJavascriptInterface(JsBridge(), "Android")
        return this
    }

    override val eventType: String
        get() {
            return "free_registration_web_page"
        }

    override fun onBackPressed() {
        ExApplication.dependencies.analyticsTracker.trackRewind()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come first, since applyTitle and loadRegistrationPage both look up views in this
        // layout.
        setContentView(R.layout.activity_free_registration_webview)
        applyTitle(translator.translate("sg.ui.freereg.title"))
        loadRegistrationPage()

        ExApplication.dependencies.analyticsTracker.trackRegistrationStart()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            ExApplication.dependencies.analyticsTracker.trackRewind()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val TAG = "FreeRegActivity"
    }
}
