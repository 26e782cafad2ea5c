package app.di.zenvoto

import analytics2.AnalyticsTracker
import app.norvator.tv.norvator.model.login.ZenvotoCredentials
import sdk.emarsys.inbox.InboxMessage

/**
 * Contract for the messaging and tracking client. Tag and inbox calls are suspend functions, so
 * they must be called from a coroutine.
 */
interface ZenvotoManager {
    /**
     * Both arguments default to null, so initialise() may be called with neither.
     */
    fun initialize(credentials: ZenvotoCredentials? = null, enabled: Boolean? = null): Boolean
    fun trackAccess(infoPageType: AnalyticsTracker.InfoPageType, resourceId: String?)
    fun sendPushToken(token: String)
    suspend fun addTag(tag: String, notificationTag: NotificationTag): Boolean
    suspend fun removeTag(tag: String, notificationTag: NotificationTag): Boolean
    fun trackPlay(resourceName: String, resourceId: String?, subtype: String?)
    fun trackPlayDuration()
    fun trackAppMessage(pairs: Map<String, String>)
    fun trackLogin(params: Map<String, String>)
    fun trackEvent(tag: String, params: Map<String, String>? = null)
    fun setUserProfile(key: String?, value: String?)
    fun onAppReady()
    fun identifyUser(userId: String, forceUpdate: Boolean = false)
    fun logout()
    fun clearUserData()
    fun setPaused(paused: Boolean)
    suspend fun getInboxMessages():  List<InboxMessage>
    suspend fun getUnreadCount(): Int
    suspend fun findInboxMessage(id: String): InboxMessage?

    /** Fetches the inbox again and publishes the new unread count; returns all messages. */
    suspend fun updateBadgeCount(): List<InboxMessage>

    /** Drops what is cached for the current user (the inbox), e.g. after a logout or reload. */
    fun reset()

    // The calls above under the names their callers use.

    /** Sets up the client again from the stored config and enabled flag. */
    fun sync() {
        initialize()
    }

    fun syncSession() = sync()

    fun setContact(userId: String) = identifyUser(userId)

    fun identifyContact(userId: String) = identifyUser(userId)

    /** setPaused(true) is the state onAppReady sets: in-app messages on. */
    fun setActive(active: Boolean) = setPaused(active)

    fun setPushToken(token: String) = sendPushToken(token)

    fun trackInfoPage(infoPageType: AnalyticsTracker.InfoPageType, resourceId: String?) = trackAccess(infoPageType, resourceId)

    fun logEvent(tag: String, params: Map<String, String>? = null) = trackEvent(tag, params)

    /** An in-app campaign trigger is reported as an event of its name. */
    fun reportTrigger(eventName: String) = trackEvent(eventName)

    fun trackMessage(attributes: Map<String, String>) = trackAppMessage(attributes)

    fun trackLoggedIn(attributes: Map<String, String>) = trackLogin(attributes)

    fun trackAsset(assetTitle: String, ownerName: String?, seriesTitle: String?) = trackPlay(assetTitle, ownerName, seriesTitle)

    fun trackUserType(userType: String?, userStatus: String?) = setUserProfile(userType, userStatus)

    suspend fun fetchBadgeCount(): Int = getUnreadCount()

    suspend fun fetchMessages(): List<InboxMessage> = getInboxMessages()

    suspend fun fetchMessage(id: String): InboxMessage? = findInboxMessage(id)

    suspend fun tagMessage(customEventId: String, tag: NotificationTag): Boolean = addTag(customEventId, tag)
}
