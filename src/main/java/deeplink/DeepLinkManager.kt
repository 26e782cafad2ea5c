/*
 * Turns an incoming deep link, given as a string or as an Intent, into a DeepLinkAction for the
 * app to act on. Both entry points first try resolveAction, which matches path segments and then
 * query parameters. When nothing matches, they ask Firebase Dynamic Links to unwrap the link. They
 * then suspend on a CompletableDeferred until one of the two listeners completes it, and run
 * resolveAction again on the unwrapped link. Only the string entry point falls back to a web view
 * action.
 */
package deeplink

import kotlinx.coroutines.CompletableDeferred as createDeferred
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.webkit.URLUtil
import analytics2.AnalyticsTracker
import app.asset.AnalyticsHolder
import app.di.core.UrlResolver
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction
import app.norvator.tv.norvator.model.tvapi.ComponentType
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase

class DeepLinkManager(
    private val deepLinkSolver: UrlResolver,
    private val sharedPrefs: UserPrefs
) {

    /**
     * Returns null when the link is null or the resolver yields no Uri. When loadErrorId is given,
     * a load failure is tracked first, with null context data sent as an empty string. After that
     * the order is: direct match, then the unwrapped dynamic link, then a web view.
     */
    suspend fun resolveDeepLink(oldDeepLink: String?, oldDeepLinkContextData: String?, loadErrorId: String? = null): DeepLinkAction? {
        if (oldDeepLink == null) {
            return null
        }

        deepLinkSolver.resolveUrl(oldDeepLink)?.let { deepLink ->
            loadErrorId?.let { getTracker().trackLoadFailure(it, oldDeepLinkContextData.orEmpty()) }

            resolveAction(deepLink)?.let {
                return it
            }

            val dynamicLink = Firebase.dynamicLinks
                .getDynamicLink(deepLink)
            // The success and failure listeners share this deferred, and whichever fires first
            // completes it. Any later complete call is ignored, so await resumes once.
            val deferred = createDeferred<PendingDynamicLinkData?>()
            dynamicLink.addOnSuccessListener(DynamicLinkSuccessListener<PendingDynamicLinkData>(deferred))
            dynamicLink.addOnFailureListener(DynamicLinkFailureListener(deferred))
            val uri = deferred.await()?.link
            if (uri != null) {
                resolveAction(uri)?.let {
                    return it
                }
            }
            // Uses the original string, not the resolved Uri, so this yields an action only if the
            // raw input is a valid URL.
            return createWebViewAction(oldDeepLink)
        }
        return null
    }

    private fun getTracker(): AnalyticsTracker = AnalyticsHolder.analytics

    /**
     * Path checks come before query parameters, and "asset" wins over "page". For example,
     * /asset/page/x gives an asset action with id "page", and
     * /x?download_id=7&reminder_channel_name=a gives a reminder action.
     */
    private fun resolveAction(deepLink: Uri): DeepLinkAction? {
        val pathSegments = deepLink.pathSegments
        val reminderChannelName = getReminderChannelName(deepLink)
        val downloadId = getDownloadId(deepLink)
        return when {
            pathSegments.contains("asset") -> createAssetAction(pathSegments)
            pathSegments.contains("page") -> createPageAction(pathSegments)
            reminderChannelName != null -> createReminderAction(reminderChannelName)
            downloadId != null -> createDownloadAction(downloadId)
            else -> null
        }
    }

    /**
     * The Firebase lookup runs when the Intent has no data or its data does not match. Unlike
     * resolveDeepLink there is no web view fallback, so a failed lookup returns null.
     */
    suspend fun resolveIntent(intent: Intent): DeepLinkAction? {
        intent.data?.let {
            resolveAction(it)?.let {
                return it
            }
        }
        val dynamicLink = Firebase.dynamicLinks
            .getDynamicLink(intent)
        val deferred = createDeferred<PendingDynamicLinkData?>()
        dynamicLink.addOnSuccessListener(DynamicLinkSuccessListener<PendingDynamicLinkData>(deferred))
        dynamicLink.addOnFailureListener(DynamicLinkFailureListener(deferred))
        deferred.await()?.link?.let { deepLink ->
            resolveAction(deepLink)?.let {
                return it
            }
        }
        return null
    }

    /**
     * getQueryParameter throws on non-hierarchical URIs. The exception is printed and the
     * parameter is treated as absent, so resolveAction moves on to the next case.
     */
    private fun getDownloadId(deepLink: Uri): String? {
        return try {
            deepLink.getQueryParameter("download_id")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getReminderChannelName(deepLink: Uri): String? {
        return try {
            deepLink.getQueryParameter("reminder_channel_name")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Handle open web view if it's a valid URL
    private fun createWebViewAction(deepLink: String): DeepLinkAction? {
        val isUrl = URLUtil.isValidUrl(deepLink)
        return if (isUrl) {
            ContentDeepLinkAction.OpenWebView(deepLink)
        } else {
            null
        }
    }

    /**
     * The segment right after "asset" is the id. For ["tv","asset","A1","ctx"], the id is "A1",
     * and "ctx" is only decoded for logging.
     */
    private fun createAssetAction(pathSegments: List<String>): DeepLinkAction? {
        val contextIndex = pathSegments.indexOf("asset")
        // Rejects a path where "asset" is the last segment, which would otherwise index past the
        // end.
        if (contextIndex < 0 || (contextIndex + 1) >= pathSegments.size) {
            return null
        }
        val assetCuid = pathSegments[contextIndex + 1]
        if (pathSegments.lastIndex >= (contextIndex + 2)) {
            logDecodedContext(pathSegments[contextIndex + 2])
        }
        return ContentDeepLinkAction.OpenAsset(assetCuid, false)
    }

    private fun createDownloadAction(downloadId: String): DeepLinkAction {
        return ContentDeepLinkAction.OpenDownload(downloadId)
    }

    /**
     * Decoding failures are only logged and never change the action that is returned.
     */
    private fun logDecodedContext(encodedDeepLinkContext: String) {
        try {
            val jsonDecoded = Base64.decode(encodedDeepLinkContext, Base64.NO_WRAP).decodeToString()
            Log.d("DeepLink", "Decoded Json $jsonDecoded")
        } catch (e: Exception) {
            Log.e("DeepLink", "Error decoding deep link context ${e.message}.")
        }
    }

    /**
     * "settings" and "inbox" open whatever the login state. "landing", "login" and "register"
     * match only when logged out. Any other case returns null, which sends the caller on to the
     * Firebase lookup.
     */
    private fun createPageAction(pathSegments: List<String>): DeepLinkAction? {
        val contextIndex = pathSegments.indexOf("page")
        if (contextIndex < 0 || (contextIndex + 1) >= pathSegments.size) {
            return null
        }
        val page = pathSegments[contextIndex + 1]
        val isLoggedIn = sharedPrefs.isLoggedIn()
        return when {
            page == "settings" -> ContentDeepLinkAction.OpenFragment(ComponentType.MORE)
            page == "inbox" -> ContentDeepLinkAction.OpenFragment(ComponentType.INBOX)
            page == "landing" && !isLoggedIn -> AuthenticationDeepLinkAction.OpenLandingPage
            page == "login" && !isLoggedIn -> AuthenticationDeepLinkAction.OpenLoginPage
            page == "register" && !isLoggedIn -> AuthenticationDeepLinkAction.OpenRegisterPage
            else -> null
        }
    }

    private fun createReminderAction(reminderChannelName: String): DeepLinkAction {
        return ContentDeepLinkAction.OpenReminder(reminderChannelName)
    }

    companion object
}
