/*
 * Contract for storing, removing and listing entries keyed by tag and message id, with results
 * delivered through callbacks.
 */
package app.logging2

import app.callbacks.SdkResult
import app.inbox.InboxPage

interface EntryStore {
    fun store(tag: String, messageId: String, completionListener: (error: Throwable?) -> Unit)
    fun remove(tag: String, messageId: String, completionListener: (error: Throwable?) -> Unit)
    fun retrieve(resultListener: (result: SdkResult<InboxPage>) -> Unit)
}
