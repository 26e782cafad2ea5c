/*
 * Extension checks on inbox messages; each reports whether the message's tags contain the matching
 * NotificationTag value. A null tag list counts as false.
 */
package app.asset

import app.di.zenvoto.NotificationTag
import sdk.emarsys.inbox.InboxMessage

fun InboxMessage.isSeen(): Boolean {
    return tags?.any { it == NotificationTag.SEEN.tag } ?: false
}

fun InboxMessage.isOpened(): Boolean {
    return tags?.any { it == NotificationTag.OPENED.tag } ?: false
}

fun InboxMessage.isDeleted(): Boolean {
    return tags?.any { it == NotificationTag.DELETED.tag } ?: false
}

fun InboxMessage.isHighlighted(): Boolean {
    return tags?.any { it == NotificationTag.HIGHLIGHTED.tag } ?: false
}

fun InboxMessage.isPinned(): Boolean {
    return tags?.any { it == NotificationTag.PINNED.tag } ?: false
}
