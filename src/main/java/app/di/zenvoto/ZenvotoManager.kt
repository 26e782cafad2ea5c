package app.di.zenvoto

import analytics2.AnalyticsTracker
import app.norvator.tv.norvator.model.login.ZenvotoCredentials
import inbox.InboxMessage

/**
 * Contract for the messaging and tracking client. Tag and inbox calls are suspend functions, so
 * they must be called from a coroutine.
 */
interface ZenvotoManager {
    /**
     * Both arguments default to null, so initialise() may be called with neither.
     */
    fun initialise(credentials: ZenvotoCredentials? = null, enabled: Boolean? = null): Boolean
    fun trackAccess(infoPageType: AnalyticsTracker.InfoPageType, resourceId: String)
    fun sendPushToken(token: String)
    suspend fun addTag(tag: String, notificationTag: NotificationTag): Boolean
    suspend fun removeTag(tag: String, notificationTag: NotificationTag): Boolean
    fun trackPlay(resourceName: String, resourceId: String, subtype: String)
    fun trackPlayDuration()
    fun trackAppMessage(pairs: Map<String, String>)
    fun trackLogin(params: Map<String, String>)
    fun sendEvent(tag: String, params: Map<String, String>? = null)
    fun setUserProfile(key: String, value: String)
    fun onAppReady()
    fun setupContact(userId: String, forceUpdate: Boolean = false)
    fun logout()
    fun clearUserData()
    fun setPaused(paused: Boolean)
    suspend fun getInboxMessages():  List<InboxMessage>
    suspend fun getUnreadCount(): Int
    suspend fun findInboxMessage(id: String): InboxMessage?
}
