/*
 * Runs single sign-on inside a WebView, with a DeepLinkHandler deciding for each URL whether to
 * load it or end the screen. onCreate injects dependencies, builds the web view, then creates the
 * handler and loads its starting URL; the handler is given a no-op pair view, the data provider
 * and the lifecycle state. handleUrl is the routing step, and the handler is told when the
 * activity is destroyed.
 */
package app.norvator.tv.norvator.login.login_types.sso

import android.os.Bundle
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.ExApplication
import base.BaseActivity
import app.inject.sso.DeepLinkHandler
import javax.inject.Inject
import nl.wellaria.hdaustria.R
import app.login.pairing.ActivityPairView
import app.tracking.AnalyticsTracker
import app.webview.SsoWebView

class SSOLoginActivity : BaseActivity() {

    override val eventType = "ssologin_page"

    @LayoutRes
    override fun getLayoutRes(): Int {
        return R.layout.one_frame_layout_sso_login
    }

    /**
     * Fetched on first use, which is the presenter construction in onCreate.
     */
    private val dp by lazy { ExApplication.getDataProvider() }

    private lateinit var presenter: DeepLinkHandler
    private lateinit var activityActions: ActivityPairView
    private lateinit var webView: WebView

    private lateinit var devicesProgressId: ContentLoadingProgressBar

    @Inject
    lateinit var appsFlyerManager: AnalyticsTracker

    private fun setupActivityActions() {
        // Both callbacks are empty, so busy-state and dismiss events from the handler have no
        // visible effect here.
        activityActions = object : ActivityPairView(this) {
            override fun setBusy(busy: Boolean) {
            }

            override fun onDismiss() {
            }
        }
    }

    private fun setupWebView() {
        webView = SsoWebView.create(this, devicesProgressId)
        // Clearing every cookie before the first load starts each sign-in without a session left
        // over from earlier visits.
        CookieManager.getInstance().removeAllCookies(null)
        // Index 0 places the web view beneath any other children of the container.
        findViewById<FrameLayout>(R.id.webview_container).addView(webView, 0)
    }

    /**
     * Three outcomes: a URL neither allowed nor handled is loaded in the web view; a handled deep
     * link ends the activity with RESULT_CANCELED; an allowed but unhandled URL is neither loaded
     * nor acted on. The result is true in every case.
     */
    fun handleUrl(url: String): Boolean {
        val isAllowedToLoad = presenter.checkForDeep(url)
        val shouldOverrideUrl = presenter.isDeepLinkHandled(url)

        if (!isAllowedToLoad && !shouldOverrideUrl) {
            webView.loadUrl(url)
        } else if (shouldOverrideUrl) {
            // Deep link handled: set the result and close the activity
            setResult(RESULT_CANCELED)
            finish()
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so appsFlyerManager is set before any base-class
        // setup runs.
        ExApplication.getAppComponent().inject(this)

        super.onCreate(savedInstanceState)
        setup(translator.translate("sg.ui.signin.sso"),
                layoutInflater.inflate(R.layout.sso_login_activity, null, false))

        devicesProgressId = findViewById(R.id.devices_progress_id)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Order matters: the web view must exist before loadUrl, and activityActions before the
        // presenter that receives it.
        setupWebView()
        setupActivityActions()

        presenter = AssetsAdapter(dp, activityActions, observeLifecycleState(), appsFlyerManager)

        webView.loadUrl(presenter.currentUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the handler release its work once the activity is gone.
        presenter.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply closes the screen without setting a result.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
