/*
 * Backs the inbox screen by fetching messages into a replayed flow and supplying translated
 * empty-state and navigation titles. It tags messages as seen or opened through the zenvoto
 * manager and adjusts the badge count. Seen and deleted ids are kept only in memory for this
 * instance's lifetime.
 */
package app.inbox

import android.util.Log
import androidx.lifecycle.ViewModel
import app.asset.isDeleted
import app.asset.isOpened
import app.asset.labels.AssetLabelsProvider
import app.common.Translator
import app.di.zenvoto.ZenvotoManager
import app.di.zenvoto.NotificationTag
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.util.awaitFirst
import sdk.emarsys.inbox.InboxMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale

class InboxViewModel(
    private val zenvotoHelper: ZenvotoManager,
    private val translator: Translator,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val _badgeEvent: MutableStateFlow<Int>,
    val preferredLocale: StateFlow<Locale>,
) : ViewModel() {
    /**
     * With replay = 1, a collector that subscribes after refreshMessages still gets the latest
     * list. Nothing is emitted until refreshMessages is first called.
     */
    private val zenvotoMessagesFlow = MutableSharedFlow<List<InboxMessage>>(replay = 1)
    val zenvotoMessages: Flow<List<InboxMessage>> = zenvotoMessagesFlow

    /**
     * These are plain lists, so repeated ids are stored again. Membership checks scan the whole
     * list.
     */
    private val seenTags = arrayListOf<String>()
    private val deletedTags = arrayListOf<String>()

    suspend fun refreshMessages() {
        val messages = zenvotoHelper.fetchMessages()
        zenvotoMessagesFlow.emit(messages)
    }

    fun getEmptyDescription(): String =
        translator.translateFormat("sg.ui.inbox.empty.desc")

    fun getEmptyTitle(): String =
        translator.translateFormat("sg.ui.inbox.empty")

    suspend fun loadHighlightLabel(): AssetLabel? =
        assetLabelsProvider.assetLabelsRules.awaitFirst().getSpecificLabel("highlight")

    fun getNavigationTitle(navigationComponent: NavigationComponent): String =
        translator.translateOrElse(
            key = navigationComponent.label
        ) {
            // When the label has no translation, the component title is used if it is not blank.
            // Otherwise the generic inbox string is used.
            val emptyLabel = navigationComponent.title.takeIf { it.isNotBlank() }
            emptyLabel ?: translator.translateFormat("sg.ui.inbox")
        }

    // A message counts as deleted when flagged so or when deleted locally in this session.
    fun isDeleted(msg: InboxMessage): Boolean = msg.isDeleted || msg.id in deletedTags

    fun hasSeenTag(messageId: String): Boolean = messageId in seenTags

    fun addDeletedTag(deletedTagId: String) {
        deletedTags.add(deletedTagId)
    }

    suspend fun openMessage(message: InboxMessage): Boolean {
        // Only unopened messages lower the badge, which is computed from a fresh count. For
        // example, a count of 5 emits 4. The emit runs before tagging, so the badge changes even
        // if tagMessage returns false.
        if(!message.isOpened) _badgeEvent.emit(zenvotoHelper.fetchBadgeCount() - 1)
        return zenvotoHelper.tagMessage(
            customEventId = message.id,
            tag = NotificationTag.OPENED
        )
    }

    suspend fun markAsSeen(messageId: String): Boolean {
        // The id is recorded locally before the remote tag, so hasSeenTag returns true even when
        // tagging fails.
        seenTags.add(messageId)
        Log.e("zenvoto", "Added seen tag to $messageId")
        return zenvotoHelper.tagMessage(
            customEventId = messageId,
            tag = NotificationTag.SEEN
        )
    }

    // The members above under the names the inbox screen calls them by.

    fun isMessageSeen(messageId: String): Boolean = hasSeenTag(messageId)

    suspend fun setMessageSeen(messageId: String): Boolean = markAsSeen(messageId)

    suspend fun setMessageRead(message: InboxMessage): Boolean = openMessage(message)

    val getPreferredLocale: StateFlow<Locale> get() = preferredLocale
}
