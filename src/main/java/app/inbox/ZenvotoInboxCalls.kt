package app.inbox

import app.di.zenvoto.NotificationTag
import app.di.zenvoto.ZenvotoManager
import sdk.emarsys.inbox.InboxMessage

// The inbox calls of ZenvotoManager under the names the inbox view model uses.

internal suspend fun ZenvotoManager.fetchMessages(): List<InboxMessage> = getInboxMessages()

internal suspend fun ZenvotoManager.fetchBadgeCount(): Int = getUnreadCount()

/** Tags the message with [customEventId] in the marketing inbox. */
internal suspend fun ZenvotoManager.tagMessage(customEventId: String, tag: NotificationTag): Boolean =
    addTag(customEventId, tag)
