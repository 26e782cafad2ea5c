// Stand-in for the marketing SDK (sdk.emarsys), which no registry serves here.
// It answers as an absent service: events are accepted and dropped, the inbox is empty.
package sdk.emarsys

import sdk.emarsys.api.CompletionListener
import sdk.emarsys.api.SdkResult
import sdk.emarsys.config.EmarsysConfig
import sdk.emarsys.inapp.InAppEventHandler
import sdk.emarsys.inbox.InboxPage

/**
 * Holds one Push, InApp and MessageInbox for the whole process and hands them out from its
 * accessors. setup only keeps the config, handlers and the paused flag are stored but never read,
 * and the contact, event and push-token calls report success to their listener at once, with
 * nothing sent.
 */
object EmarsysSdk {
    private var config: EmarsysConfig? = null
    private val push = Push()
    private val inApp = InApp()
    private val messageInbox = MessageInbox()

    @JvmStatic
    fun setup(config: EmarsysConfig) {
        this.config = config
    }

    @JvmStatic
    fun push(): Push = push

    @JvmStatic
    fun inApp(): InApp = inApp

    @JvmStatic
    fun messageInbox(): MessageInbox = messageInbox

    @JvmStatic
    fun setContact(contactFieldId: Int, contactFieldValue: String, completionListener: CompletionListener) {
        completionListener.onCompleted(null)
    }

    @JvmStatic
    fun clearContact() {
    }

    @JvmStatic
    fun trackCustomEvent(eventName: String, eventAttributes: Map<String, String>?, completionListener: CompletionListener) {
        completionListener.onCompleted(null)
    }

    class Push internal constructor() {
        private var handler: InAppEventHandler? = null

        fun setPushToken(pushToken: String, completionListener: CompletionListener) {
            completionListener.onCompleted(null)
        }

        fun clearPushToken() {
        }

        fun setNotificationEventHandler(handler: InAppEventHandler) {
            this.handler = handler
        }
    }

    class InApp internal constructor() {
        private var handler: InAppEventHandler? = null
        private var paused = false

        fun setEventHandler(handler: InAppEventHandler) {
            this.handler = handler
        }

        fun pause() {
            paused = true
        }

        fun resume() {
            paused = false
        }
    }

    class MessageInbox internal constructor() {
        /** The inbox of an absent service holds no messages. */
        fun fetchMessages(resultListener: (SdkResult<InboxPage>) -> Unit) {
            resultListener(SdkResult(result = InboxPage(emptyList())))
        }

        /** No message can be tagged: the callback gets an error. */
        fun addTag(tag: String, messageId: String, completionListener: (Throwable?) -> Unit) {
            completionListener(IllegalStateException("No message  in the inbox"))
        }

        fun removeTag(tag: String, messageId: String, completionListener: (Throwable?) -> Unit) {
            completionListener(IllegalStateException("No message  in the inbox"))
        }
    }
}
