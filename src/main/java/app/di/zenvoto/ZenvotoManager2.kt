/*
 * Bridges the app to a push, in-app and inbox messaging SDK. Changes to the Zenvoto config or
 * enabled flag in prefs drive initialize, which either sets up the SDK once or releases the push
 * token and contact. The isInitialized flag gates every tracking, tag and inbox call, so each of
 * them is a no-op until setup succeeds. In-app and push events are parsed into CampaignAction
 * values and published on zenvotoEventFlow. Inbox messages are kept in an expiring cache, and
 * every fresh fetch also pushes the count of unopened messages to badgeEvent.
 */
package app.di.zenvoto

import android.app.Application
import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import analytics.collapseDoubleUnderscores
import analytics2.AnalyticsTracker
import kotlinx.coroutines.launch as d
import kotlinx.coroutines.CoroutineScope
import app.csat.ActionParser
import app.csat.CampaignAction
import app.asset.isOpened
import app.prefs.UserPrefs
import app.push.PushNotificationHandler
import nl.wellaria.hdaustria.BuildConfig
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.consumable.Consumable
import app.norvator.tv.norvator.model.consumable.asConsumable
import app.norvator.tv.norvator.model.login.ZenvotoCredentials
import app.norvator.tv.norvator.model.login.isEmpty
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import sdk.emarsys.EmarsysSdk
import sdk.emarsys.api.CompletionListener
import sdk.emarsys.api.SdkResult
import sdk.emarsys.config.EmarsysConfig
import sdk.emarsys.inapp.InAppEventHandler
import sdk.emarsys.inbox.InboxMessage
import sdk.emarsys.inbox.InboxPage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine as i
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

class ZenvotoManager2(
    private val application: ExApplication,
    private val zenvotoEventFlow: MutableStateFlow<Consumable<CampaignAction>>,
    private val zenvotoEventBuilder: ActionParser,
    private val sharedPref: UserPrefs,
    private val badgeEvent: MutableStateFlow<Int>,
    private val scope: CoroutineScope,
    private val zenvotoCredentialsProvider: CredentialsProvider,
    private val loginEvent: MutableStateFlow<String>
) : ZenvotoMessageHandler {

    /**
     * Taken from the credentials on each config change before initialize runs, so identifyUser can
     * read it during SDK setup.
     */
    private var fieldId: Int? = null
    /**
     * Assigned only by initialize, from the result of initSdk.
     */
    private var isInitialized: Boolean = false
    /**
     * Empty until the first fetch; once it expires, readers fall through to updateBadgeCount.
     */
    private var inboxMessages: Expirable<List<InboxMessage>> = Expirable()

    /**
     * Shared callback for SDK calls; it only prints an error if one is passed.
     */
    private val completionListener = CompletionListener { it?.printStackTrace() }

    private val eventHandler: InAppEventHandler = object : InAppEventHandler {
        override fun onEvent(context: Context, eventName: String, payload: JSONObject?) {
            // Events without a payload are dropped before parsing.
            if (payload == null) return

            val action = zenvotoEventBuilder.parse(eventName, payload)

            // Compares against the action wrapped in the current Consumable, so a repeat of the
            // same parsed action is not published again.
            if (zenvotoEventFlow.value.value != action) {
                zenvotoEventFlow.value = action.asConsumable
            }
        }
    }

    init {
        ExApplication.appComponent.inject(this)
        // Runs initialize again whenever either the Zenvoto config or the enabled flag changes in
        // prefs.
        scope.d {
            // i merges the two pref flows, so a change to either one emits the latest config and
            // enabled pair.
            i(
                sharedPref.subscribe { zenvotoConfig },
                sharedPref.subscribe { isZenvotoEnabled }
            ) { config, enabled ->
                config to enabled
            }.collect { (config, enabled) ->
                val credentials: ZenvotoCredentials = zenvotoCredentialsProvider.getCredentials(config)
                // Stored before initialize so the identifyUser call inside initSdk sees the new
                // field id.
                fieldId = credentials.fieldId
                initialize(credentials, enabled)
            }
        }
    }

    private fun releaseSession(): Unit {
        // Clears the push token only while the SDK is set up.
        if (!isInitialized) return
        EmarsysSdk.push().clearPushToken()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannels(application: Application): Unit {
        val manager = NotificationManagerCompat.from(application)
        val lowImportanceChannel = NotificationChannel(
            "1", "low", NotificationManagerCompat.IMPORTANCE_LOW
        )
        val highImportanceChannel = NotificationChannel(
            "2", "high", NotificationManagerCompat.IMPORTANCE_HIGH
        )
        manager.createNotificationChannel(lowImportanceChannel)
        manager.createNotificationChannel(highImportanceChannel)
    }

    private suspend fun loadInboxMessages(): List<InboxMessage> {
        if (!isInitialized) return emptyList()
        return suspendCoroutine { cont ->
            EmarsysSdk.messageInbox().fetchMessages { result: SdkResult<InboxPage> ->
                result.result?.let {
                    // Caches the fetched page with the expiry read from prefs, so later reads skip
                    // the network until it lapses.
                    inboxMessages = it.messages.expireIn(sharedPref.inboxExpiration)
                    cont.resume(it.messages)
                }
                result.errorCause?.let {
                    cont.resume(emptyList())
                }
            }
        }
    }

    private fun List<InboxMessage>.excludeHiddenMessages(): List<InboxMessage> =
        if (!isInitialized) {
            emptyList()
        } else {
            // Drops messages that isOpened reports as opened; while not initialized the result is
            // always empty.
            filter { !it.isOpened() }
        }

    /**
     * Returns false instead of throwing when any setup step fails, and initialize stores that
     * result as isInitialized.
     */
    private fun initSdk(applicationId: String): Boolean = try {

        EmarsysSdk.setup(
            EmarsysConfig.ZenvotoConfigBuilder()
            .application(application)
            .applicationId(applicationId)
            .apply {
                // Verbose SDK logging is on for every build type except release.
                if (BuildConfig.BUILD_TYPE != "release") enableVerboseConsoleLogging()
            }
            .build()
        )
        EmarsysSdk.inApp().setEventHandler(eventHandler) //Registers the event handler for in-app message events
        EmarsysSdk.push().setNotificationEventHandler(eventHandler) //Registers the event handler for push notification events

// Create notification channels on device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(application)
        }

        // Falls back to the stored user name when no last user id is saved.
        val lastUserId = sharedPref.lastUserId ?: sharedPref.userName

        // force is needed because isInitialized is still false while initSdk runs; it is set only
        // after this returns.
        if (lastUserId != null) identifyUser(lastUserId, force = true)
        fetchPushToken()
        onAppReady()

        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    override fun clearUserData() {
        if (!isInitialized) return
        EmarsysSdk.clearContact()
    }

    override fun logout() {
        if (!isInitialized) return
        EmarsysSdk.trackCustomEvent("logout", null, completionListener)
    }

    override fun trackAccess(type: AnalyticsTracker.InfoPageType, pageId: String?) {
        if (!isInitialized) return
        // For example, a typeName of faq and page id 42 becomes event access_faq with page_id 42,
        // and no attributes when pageId is null.
        trackEvent("access_${type.typeName}", pageId?.let { mapOf("page_id" to pageId) })
    }

    override suspend fun addTag(value: String, notificationTag: NotificationTag): Boolean {
        if (!isInitialized) return false
        return suspendCoroutine { cont ->
            EmarsysSdk.messageInbox().addTag(
                notificationTag.tag,
                value
            ) {
                it?.printStackTrace()
                // Resumes true only when the SDK callback reports no error.
                cont.resume(it == null)
            }
        }
    }

    override suspend fun removeTag(value: String, notificationTag: NotificationTag): Boolean {
        if (!isInitialized) return false
        return suspendCoroutine { cont ->
            EmarsysSdk.messageInbox().removeTag(
                notificationTag.tag,
                value
            ) {
                it?.printStackTrace()
                // Same result rule as addTag: true exactly when the callback error is null.
                cont.resume(it == null)
            }
        }
    }

    /** events **/
    override fun trackPlayDuration(): Unit {
        if (!isInitialized) return
        EmarsysSdk.trackCustomEvent("play_duration_30", null, completionListener)
    }

    override fun onAppReady() {
        if (!isInitialized) return
        setPaused(true)

        // The app_ready event is sent only while Zenvoto is enabled in prefs.
        if (sharedPref.isZenvotoEnabled) {
            EmarsysSdk.trackCustomEvent("app_ready", null, completionListener)
        }
    }

    override suspend fun getUnreadCount(): Int {
        if (!isInitialized) return 0
        // Uses the cached list while it is valid, otherwise fetches (which also updates the
        // badge); for example, 5 messages with 2 opened gives 3.
        return inboxMessages.value?.excludeHiddenMessages()?.size ?: updateBadgeCount().excludeHiddenMessages().size
    }

    override fun setPaused(paused: Boolean) {
        if (!isInitialized) return
        if (paused) {
            EmarsysSdk.inApp().resume()
        } else {
            EmarsysSdk.inApp().pause()
        }
    }

    override suspend fun findInboxMessage(id: String): InboxMessage? {
        if (!isInitialized) return null
        // Searches the cached list or a fresh fetch; returns null when no id matches.
        val inbox = getInboxMessages()
        return inbox.find { it.id == id }
    }

    override fun setUserProfile(userType: String?, userStatus: String?) {
        if (!isInitialized) return
        // Each non-null field is sent as its own event.
        userType?.let {
            EmarsysSdk.trackCustomEvent("user_type", mapOf("user_type" to it), completionListener)
        }
        userStatus?.let {
            EmarsysSdk.trackCustomEvent("user_status", mapOf("user_status" to it), completionListener)
        }
    }

    override fun trackAppMessage(extras: Map<String, String>) {
        if (!isInitialized) return
        EmarsysSdk.trackCustomEvent("app_message", extras, completionListener)
    }

    override fun trackLogin(attributes: Map<String, String>) {
        if (!isInitialized) return
        EmarsysSdk.trackCustomEvent("logged_in", attributes, completionListener)
    }

    override fun trackEvent(name: String, attributes: Map<String, String>?) {
        if (!isInitialized) return
        // The name is passed through collapseDoubleUnderscores before sending.
        EmarsysSdk.trackCustomEvent(
            name.collapseDoubleUnderscores,
            attributes, completionListener)
    }

    override fun identifyUser(id: String, force: Boolean) {
        // With force, this runs before setup finishes.
        if (!isInitialized && !force) return
        (fieldId?.toInt()?.takeIf { sharedPref.isTrackingAllowed }?.let { fieldId ->
            EmarsysSdk.setContact(fieldId, id, completionListener)
        }) ?: clearUserData()
    }

    override fun sendPushToken(token: String): Unit {
        if (!isInitialized) return
        EmarsysSdk.push().setPushToken(token, completionListener)
    }

    override fun trackPlay(assetTitle: String, ownerName: String?, seriesTitle: String?): Unit {
        if (!isInitialized) return
        val map = hashMapOf<String, String>("asset_title" to assetTitle)
        // Optional keys are added only when present, so the map always has asset_title and up to
        // two more entries.
        ownerName?.let { map.put("owner_name", it) }
        seriesTitle?.let { map.put("series_title", it) }

        EmarsysSdk.trackCustomEvent("play", map, completionListener)
    }

    override suspend fun getInboxMessages(): List<InboxMessage> {
        if (!isInitialized) return emptyList()
        return inboxMessages.value ?: updateBadgeCount()
    }

    override fun reset() {
        // Expiring the cache makes the next inbox or unread-count read fetch from the SDK.
        inboxMessages.expireNow()
    }

    /** Push messages reach the SDK only once it is set up. */
    private fun isAvailable() = isInitialized

    fun fetchPushToken() {
        // The token arrives asynchronously, and sendPushToken drops it if the SDK is not set up at
        // that moment.
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            sendPushToken(it)
        }
    }

    override fun initialize(credentials: ZenvotoCredentials?, enabled: Boolean?): Boolean {
        // Null arguments fall back to the config and enabled flag stored in prefs.
        val zenvotoCredentials = (credentials ?: zenvotoCredentialsProvider.getCredentials(sharedPref.zenvotoConfig)) to (enabled ?: sharedPref.isZenvotoEnabled)
        // releaseSession and clearUserData still see the old isInitialized value here. So if the
        // SDK was set up and is now disabled, the token and contact are cleared before the flag
        // turns false; if it was never set up, both calls do nothing.
        isInitialized = if (zenvotoCredentials.first.isEmpty() || !zenvotoCredentials.second || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            releaseSession()
            clearUserData()
            false
        } else {
            if (isInitialized) {
                // An SDK that is already set up is not set up again, so a new config while enabled
                // keeps the existing setup.
                true
            } else {
                initSdk(zenvotoCredentials.first.applicationId!!)
            }
        }
        return isInitialized
    }

    override fun handleRemoteMessage(message: RemoteMessage) {
        // Remote messages are ignored until the SDK is set up.
        if (isAvailable()) {
            PushNotificationHandler.handleMessage(application, message)
        }
    }

    override suspend fun updateBadgeCount(): List<InboxMessage> {
        if (!isInitialized) return emptyList()
        val newMessages = loadInboxMessages()
        // The badge counts only unopened messages, while the caller receives the full fetched
        // list.
        badgeEvent.emit(newMessages.excludeHiddenMessages().size)
        return newMessages
    }

    companion object
}
