package app.asset

import sdk.emarsys.inbox.InboxMessage

// The tag checks of ProgramTagsKt in the property form the inbox list and view model read.

val InboxMessage.isOpened: Boolean get() = isOpened()

val InboxMessage.isDeleted: Boolean get() = isDeleted()

val InboxMessage.isHighlighted: Boolean get() = isHighlighted()

val InboxMessage.isPinned: Boolean get() = isPinned()
