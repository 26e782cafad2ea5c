/*
 * Shows a web page in a WebPageView, driven by intent extras that start writes. onCreate injects
 * the activity, builds the view (retrying once with a default configuration context if
 * construction throws), sets the title, then picks what to load: a subscription element, a
 * self-care URL with the reseller id, or the plain URL. params reports the page id and the link
 * actually shown. Back and the toolbar home button both record a rewind with the navigation
 * tracker and finish.
 */
package app.norvator.tv.norvator.webpage

import analytics2.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import app.norvator.tv.norvator.ExApplication
import app.subscription.SubscriptionElement
import app.ui.getScreenName
import app.webview.WebPageView
import base.BaseActivity
import nl.wellaria.hdaustria.R

class WebPageActivity : BaseActivity() {

    private var url: String = ""
    private lateinit var view: WebPageView
    private var subscriptionUrl: String? = null

    override val params: Map<String, String> get() {
        // A missing page_id extra becomes an empty string rather than null.
        val pageId = intent.extras?.getString("page_id") ?: ""
        // The subscription URL wins over url, since a subscription element replaces the plain URL
        // in onCreate.
        return mapOf("page_id" to pageId, "link" to (subscriptionUrl ?: url))
    }

    override val eventType: String get() = "web_page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before translator and sharedPrefs are read further down in this method.
        ExApplication.appComponent().injectWebPageActivity(this)
        url = intent.extras?.getString("webPageUrl") ?: ""

        view = try {
            WebPageView(this)
        } catch (e: Exception) {
            e.printStackTrace()

            // Creating the web view failed: retry with a default configuration context
            WebPageView(createConfigurationContext(Configuration())).apply {
                // consume long clicks on the fallback view
                setOnLongClickListener { true }
            }
        }

        // Without a pageTitle extra the title falls back to the translated back label.
        setup(intent.extras?.getString("pageTitle") ?: translator.translate("sg.ui.account.error.btn.back"), view)

        setTheme(R.style.appThemeNoToolbar)

        val type: String? = intent.extras?.getString("webPageType")
        val subscriptionElement: SubscriptionElement? =
            intent.extras?.getSerializable("subscriptionElement") as SubscriptionElement?
        subscriptionElement?.let {
            subscriptionUrl = it.url
            view.setSubscriptionToLoad(it)
        }
                ?: if (type != null && type == AnalyticsTracker.InfoPageType.SELF_CARE_PAGE.typeName) {
                    view.loadSelfcareUrl(url, sharedPrefs.resellerId)
                } else {
                    view.setUrlToLoad(url)
                }
    }

    override fun getLayoutRes(): Int {
        return R.layout.one_frame_layout_static
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // Home and back take the same path: record a rewind, then finish.
            ExApplication.appDependencies().navigationTracker().trackRewind()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        ExApplication.appDependencies().navigationTracker().trackRewind()
        finish()
    }

    companion object {

        /**
         * Only non-null arguments become extras, so onCreate applies its defaults for the rest;
         * for example start(context, url = "x") gives the translated back label as title and loads
         * "x" directly.
         */
        fun start(context: Context, url: String? = null, title: String? = null, subscriptionElement: SubscriptionElement? = null, pageType: String? = null) {
            val intent = Intent(context, WebPageActivity::class.java)
            // page_id is the calling context's screen name, not anything about the page opened.
            intent.putExtra("page_id", context.getScreenName())

            url?.let {
                intent.putExtra("webPageUrl", url)
            }

            title?.let {
                intent.putExtra("pageTitle", title)
            }

            subscriptionElement?.let {
                intent.putExtra("subscriptionElement", subscriptionElement)
            }

            pageType?.let {
                intent.putExtra("webPageType", it)
            }

            // With NO_HISTORY the activity is not kept in the history stack, so it finishes once
            // the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        }
    }

}
