/*
 * Base fragment that injects shared dependencies and reports a page-shown analytics event once per
 * arguments bundle. onCreate injects before the base class runs. onResume records in the
 * fragment's arguments that the event was sent, so later resumes skip it. params and
 * getCurrentPageId add page ids only for TopComponentFragment.
 */
package app.base.ui

import android.os.Bundle
import analytics2.AnalyticsTracker
import analytics2.TrackedEvent
import app.common.Translator
import app.config.FeatureConfig
import app.prefs.UserPrefs
import app.norvator.tv.norvator.ExApplication
import app.asset.AnalyticsHolder
import app.ui2.BaseFragment
import javax.inject.Inject

open class AnalyticsFragment : BaseFragment(), TrackedEvent {

    @Inject internal lateinit var translator: Translator
    @Inject internal lateinit var flavorConstants: FeatureConfig
    @Inject internal lateinit var sharedPrefs: UserPrefs

    fun getTranslator(): Translator = translator

    protected val analyticsTracker: AnalyticsTracker
        get() = AnalyticsHolder.analytics

    override fun getScreenName(): String = super.getScreenName()

    override val isTracked: Boolean get() = super.isTracked

    override val eventType: String get() = ""

    /**
     * Joins the "page_id" argument with the current page id, for example "home, details"; with no
     * arguments the first part reads "null".
     */
    override val params: Map<String, String>? get() = when (this) {
        is TopComponentFragment<*> -> mapOf("page_id" to arguments?.getString("page_id") + ", ${getCurrentPageId()}")
        else -> null
    }

    /**
     * Uses the "current_page_id" argument when present and non-null, otherwise the current
     * navigation component's id.
     */
    open fun getCurrentPageId(): String = when (this) {
        is TopComponentFragment<*> -> arguments?.takeIf { it.containsKey("current_page_id") }?.getString("current_page_id") ?: currentNavigationComponent.id
        else -> ""
    }

    open fun isTransparent(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate so fields are assigned first.
        ExApplication.appComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        // The flag lives in arguments, which the fragment keeps across recreation, so each bundle
        // sends at most one event.
        val eventSent = arguments?.getBoolean(KEY_EVENT_SENT) ?: false
        // A blank screen name sends nothing and leaves the flag unset.
        val screenName = getScreenName().takeIf { it.isNotBlank() }
        if (screenName != null && !eventSent) {
            ExApplication.dependencies().analytics().trackPageShown(screenName)
            // Creates a bundle when none exists and assigns it back so the flag is stored.
            val args: Bundle = arguments ?: Bundle()
            args.putBoolean(KEY_EVENT_SENT, true)
            arguments = args
        }
        super.onResume()
    }

    companion object {
        private const val KEY_EVENT_SENT = "key_event_sent"
    }
}
