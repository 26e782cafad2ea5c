/*
 * Routes store, remove and retrieve requests to one of two stores from EntryStoreProvider, and
 * adapts the Kotlin callback lambdas to the CompletionListener and ResultListener types those
 * stores take. Each call looks the store up again, so nothing is cached between calls.
 */
package app.logging2

import app.callbacks.CompletionListener
import app.callbacks.ResultListener
import app.callbacks.SdkResult
import app.inbox.InboxPage
import app.provider.EntryStoreProvider

open class DefaultEntryStore(
    private val loggingInstance: Boolean = false
) : EntryStore {
    override fun store(
        tag: String,
        messageId: String,
        completionListener: (error: Throwable?) -> Unit
    ) {
        // True picks loggingStore() and false, the default, picks defaultStore(); remove and
        // retrieve repeat the same choice.
        val storeInstance = if (loggingInstance) {
            EntryStoreProvider.get().loggingStore()
        } else {
            EntryStoreProvider.get().defaultStore()
        }
        // The error, or null on success, is passed through unchanged.
        storeInstance.store(tag, messageId, CompletionListener {
            completionListener(it)
        })
    }

    override fun remove(
        tag: String,
        messageId: String,
        completionListener: (error: Throwable?) -> Unit
    ) {
        val storeInstance = if (loggingInstance) {
            EntryStoreProvider.get().loggingStore()
        } else {
            EntryStoreProvider.get().defaultStore()
        }
        storeInstance.remove(tag, messageId, CompletionListener {
            completionListener(it)
        })
    }

    override fun retrieve(resultListener: (result: SdkResult<InboxPage>) -> Unit) {
        val storeInstance = if (loggingInstance) {
            EntryStoreProvider.get().loggingStore()
        } else {
            EntryStoreProvider.get().defaultStore()
        }
        storeInstance.retrieve(ResultListener<SdkResult<InboxPage>> {
            resultListener(it)
        })
    }
}
