/*
 * Holds the details of one inbox message for its screen and acts on that message through the
 * message handler. readFromBundle must run first: the read, pin and delete calls all key on
 * messageId, and resolveDeeplink uses the stored button deeplink. Read and pin state are fetched
 * again on each call rather than kept here.
 */
package app.deeplink

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.asset.isHighlighted
import app.asset.isPinned
import app.asset.labels.AssetLabelsProvider
import app.common.Translator
import app.di.zenvoto.ZenvotoMessageHandler
import app.di.zenvoto.NotificationTag
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction
import app.util.awaitFirst
import deeplink.DeepLinkManager
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow

class MessageDetailViewModel(
    private val zenvotoHelper: ZenvotoMessageHandler,
    private val translator: Translator,
    private val deepLinkManager: DeepLinkManager,
    private val assetLabelsProvider: AssetLabelsProvider,
    val preferredLocale: StateFlow<Locale>
) : ViewModel() {

    var messageTitle: String? = null
        private set
    var messageBody: String? = null
        private set
    var recevedTime: Long? = null
        private set
    var imageUrl: String? = null
        private set
    var buttonText: String? = null
        private set
    var messageId: String? = null
        private set
    var deeplink: String? = null
        private set
    var url: String? = null
        private set
    val removeText: String get() = translator.translateFormat("sg.ui.action.remove")
    val pinText: String get() = translator.translateFormat("sg.ui.action.pin")

    fun readFromBundle(bundle: Bundle) {
        messageId = bundle.getString("INTENT_MESSAGE_ID")
        imageUrl = bundle.getString("INTENT_IMAGE_URL")
        messageTitle = bundle.getString("INTENT_MESSAGE_TITLE")
        messageBody = bundle.getString("INTENT_MESSAGE_CONTENT")
        // getLong gives 0 when the key is absent, so recevedTime is never null once the bundle is
        // read.
        recevedTime = bundle.getLong("INTENT_MESSAGE_RECEIVED_TIME")
        // A missing button text key is turned into an empty string before translation, so
        // translateFormat never gets null.
        buttonText = translator.translateFormat(bundle.getString("INTENT_MESSAGE_BUTTON_TEXT").orEmpty())
        deeplink = bundle.getString("INTENT_MESSAGE_BUTTON_DEEPLINK")
        url = bundle.getString("INTENT_MESSAGE_BUTTON_URL")
    }

    /**
     * The parameter hides the property, so this.deeplink is needed to pass the stored button
     * deeplink next to the argument.
     */
    suspend fun resolveDeeplink(deeplink: String): DeepLinkAction? = deepLinkManager.resolveDeepLink(this.deeplink, deeplink)

    suspend fun getHighlightLabel(): AssetLabel? {
        val labels = assetLabelsProvider.assetLabelsRules.awaitFirst()
        return labels.getSpecificLabel("highlight")
    }

    /**
     * Without a messageId this fetches with an empty id. A missing message counts as not read.
     */
    suspend fun isMessageRead() = zenvotoHelper.fetchMessage(messageId.orEmpty())?.isHighlighted ?: false

    suspend fun isPinned() = zenvotoHelper.fetchMessage(messageId.orEmpty())?.isPinned ?: false

    /**
     * Returns false without calling the handler when no id was read; otherwise it returns the
     * result of addTag.
     */
    suspend fun deleteMessage(): Boolean { return zenvotoHelper.addTag(messageId ?: return false, NotificationTag.DELETED) }

    /**
     * Reads the current pin state and flips it. The result is the new state, true when just
     * pinned, not whether the tag call worked.
     */
    suspend fun togglePinned(): Boolean {
        val messageId = messageId ?: return false
        return if (!isPinned()) {
            zenvotoHelper.addTag(messageId, NotificationTag.PINNED)
            true
        } else {
            zenvotoHelper.removeTag(messageId, NotificationTag.PINNED)
            false
        }
    }
}
