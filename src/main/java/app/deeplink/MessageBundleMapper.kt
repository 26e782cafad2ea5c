package app.deeplink

import android.os.Bundle
import sdk.emarsys.inbox.InboxMessage

/** The arguments of the inbox message details screen (read by MessageDetailViewModel.readFromBundle). */
object MessageBundleMapper {

    fun toBundle(message: InboxMessage): Bundle = Bundle().apply {
        putString("INTENT_MESSAGE_ID", message.id)
        putString("INTENT_IMAGE_URL", message.imageUrl)
        putString("INTENT_MESSAGE_TITLE", message.title)
        putString("INTENT_MESSAGE_CONTENT", message.description)
        putLong("INTENT_MESSAGE_RECEIVED_TIME", message.receivedTime)
    }
}
