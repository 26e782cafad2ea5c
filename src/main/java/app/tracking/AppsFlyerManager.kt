/*
 * Implements AnalyticsTracker on top of the AppsFlyer SDK. The constructor initialises and starts
 * the SDK with the configured key. Debug logging is turned on for any build type other than
 * release. The start request listener records success in wasTrackingInitialized, and
 * setAnonymizeUser depends on that flag. Each log method sends a named event with no parameters.
 * Attribution and conversion callbacks only write their data to the log.
 */
package app.tracking

import android.app.Application
import android.util.Log
import nl.wellaria.hdaustria.BuildConfig
import com.appsflyer.AFLogger
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import app.config.FeatureConfig

class AppsFlyerManager(
    private val appContext: Application,
    flavorConstants: FeatureConfig,
) : AnalyticsTracker {

    // region Class Members

    private val appsFlyerInstance: AppsFlyerLib = AppsFlyerLib.getInstance()

    private val requestListener = object : AppsFlyerRequestListener {
        override fun onError(p0: Int, p1: String) {
            Log.d(TAG, "Error sending request to server: $p1")
        }

        override fun onSuccess() {
            Log.d(TAG, "Tracking was successfully Initialized")
            // Set from the SDK callback. setAnonymizeUser calls made before this point are
            // dropped, not queued.
            wasTrackingInitialized = true
        }
    }

    private val conversionListener: AppsFlyerConversionListener = AttributionListener()

    /**
     * Tracks the last state sent to the SDK, so repeated calls with the same value are skipped.
     */
    private var isAlreadyAnonymized = false

    private var wasTrackingInitialized = false

    // endregion


    // region - Constructor

    init {
        // Log level is set before init, so the SDK's own start-up is logged at debug level in
        // non-release builds.
        if (BuildConfig.BUILD_TYPE != "release") {
            appsFlyerInstance.setLogLevel(AFLogger.LogLevel.DEBUG)
        }


        // init must come before start; both use the same key from FeatureConfig. This block sits
        // below the field initializers, so they run first and cannot overwrite a flag set by a
        // callback.
        appsFlyerInstance.init(
            flavorConstants.appsFlyerKey,
            conversionListener, appContext
        )
        appsFlyerInstance.start(appContext, flavorConstants.appsFlyerKey, requestListener)
    }

    // endregion

    // region Class Members
    override fun setAnonymizeUser(anonymize: Boolean) {
        if (wasTrackingInitialized) {
            // Only a change of state reaches the SDK. For example, true, true, false sends true
            // once and then false once.
            if (anonymize && !isAlreadyAnonymized) {
                Log.d(TAG, "Anonymize User: true")
                appsFlyerInstance.anonymizeUser(true)
                isAlreadyAnonymized = true
            } else if (!anonymize && isAlreadyAnonymized) {
                Log.d(TAG, "Anonymize User: false")
                appsFlyerInstance.anonymizeUser(false)
                isAlreadyAnonymized = false
            }
        }
    }

    /**
     * Every event is logged with an empty value map.
     */
    private fun logEvent(eventName: String) =
        appsFlyerInstance.logEvent(appContext, eventName, emptyMap<String, String>())

    override fun logSignIn() = logEvent("af_login")

    override fun logLogin() = logEvent("af_login")

    override fun logSendCode() = logEvent(SEND_CODE)

    override fun logLogOut() = logEvent(LOG_OUT)

    override fun logRecord() = logEvent(RECORD)

    // endregion

    class AttributionListener : AppsFlyerConversionListener {
        // Logs each attribute on its own line as key = value.
        override fun onAppOpenAttribution(attributionData: Map<String, String>) {
            for (attrName in attributionData.keys)
                Log.d(TAG,
                    "attribute: " + attrName + " = " + attributionData[attrName])
        }

        override fun onAttributionFailure(errorMessage: String) {
            Log.d(TAG,
                "error onAttributionFailure : $errorMessage")
        }

        override fun onConversionDataFail(errorMessage: String) {
            Log.d(TAG,
                "error getting conversion data: $errorMessage")
        }

        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any?>) {
            for (attrName in conversionData.keys)
                Log.d(TAG,
                    "attribute: " + attrName + " = " + conversionData[attrName])
        }

    }

    companion object {
        private const val SEND_CODE = "af_send_code"

        private const val RECORD = "af_record"

        private const val NOT_IN_OFFER = "af_pop_up_offer"

        private const val PLAY = "af_play";

        private const val LOG_OUT = "af_log_out";

        private const val TAG = "AppsFlyerManager"
    }
}
