package app.deeplink

import android.os.Bundle
import androidx.core.os.bundleOf
import app.inbox.InboxMessage
import app.responses.extractFirstDataValue
import app.responses.extractFirstItemValue
import app.responses.extractFirstValue

/**
 * Keys must match those read in MessageDetailViewModel.readFromBundle. The received time is read
 * back with getLong, so it must stay a Long.
 */
fun toBundle(message: InboxMessage): Bundle = bundleOf(
    "INTENT_MESSAGE_ID" to message.messageId,
    "INTENT_IMAGE_URL" to message.imageUrl,
    "INTENT_MESSAGE_TITLE" to message.messageTitle,
    "INTENT_MESSAGE_CONTENT" to message.messageBody,
    "INTENT_MESSAGE_RECEIVED_TIME" to message.receivedTime,
    "INTENT_MESSAGE_BUTTON_TEXT" to message.extractFirstItemValue(),
    "INTENT_MESSAGE_BUTTON_DEEPLINK" to message.extractFirstValue(),
    "INTENT_MESSAGE_BUTTON_URL" to message.extractFirstDataValue()
)
