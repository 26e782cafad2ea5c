package app.inbox

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.asset.isHighlighted
import app.asset.isOpened
import app.asset.isPinned
import app.eldavex.inflateLayout
import app.image.loadImageWith
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import sdk.emarsys.inbox.InboxMessage
import nl.wellaria.hdaustria.R
import screenutils.DateUtils2
import tv.norvator.norvator_components.FontImageView
import java.util.Locale

class InboxAdapter(
    private val highlightLabel: AssetLabel?,
    private val callback: Listener?,
    private val appLocale: Locale,
) : ListAdapter<InboxMessage, InboxAdapter.MessageViewHolder>(DiffCallback) {

    // Highlighted first, then pinned, then the rest; each group newest first.
    private fun sortMessages(messages: List<InboxMessage>): List<InboxMessage> {
        // With no callback nothing is hidden, because a null result is not true.
        val unreadMessages = messages.filter { callback?.shouldHide(it) != true }
            .sortedWith(DateComparator())

        val highlightedMessages = unreadMessages.filter { it.isHighlighted }
        // A message that is both highlighted and pinned goes only in the highlighted group.
        val pinnedMessages = unreadMessages.filter { it.isPinned && it !in highlightedMessages }
        val otherMessages = unreadMessages.filterNot { it in pinnedMessages || it in highlightedMessages }

        return highlightedMessages + pinnedMessages + otherMessages
    }

    fun getMessageAt(position: Int) = getItem(position)

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(parent.inflateLayout(R.layout.zenvoto_inbox_item), highlightLabel, callback, appLocale)
    }

    /**
     * Use this instead of submitList so that hidden messages are dropped and the order is applied.
     */
    fun submitMessages(messages: List<InboxMessage>) = submitList(sortMessages(messages))

    class MessageViewHolder(
        itemView: View,
        val assetLabel: AssetLabel?,
        val callback: Listener?,
        val appLocale: Locale,
    ) : RecyclerView.ViewHolder(itemView) {
        private val unreadIcon: ImageView = itemView.findViewById(R.id.icon_unread)
        private val image: ImageView = itemView.findViewById(R.id.message_image)
        private val messageTitle: TextView = itemView.findViewById(R.id.message_title)
        private val messageTimeReceived: TextView = itemView.findViewById(R.id.message_time_received)
        private val messageDescription: TextView = itemView.findViewById(R.id.message_description)
        private val highlighedIcon: TextView = itemView.findViewById(R.id.asset_label)
        private val pinIcon: FontImageView = itemView.findViewById(R.id.pin)

        fun bind(message: InboxMessage) {
            image.loadImageWith(message.image)
            messageTitle.text = message.title
            // receivedTime is multiplied by 1000 before formatting, so 1700 becomes 1700000,
            // turning seconds into milliseconds.
            messageTimeReceived.text = DateUtils2.formatTime(
                message.receivedTime.times(1000L),
                "EEE dd MMM HH:mm",
                appLocale
            )
            messageDescription.text = message.description
            val isOpened = message.isOpened
            // INVISIBLE keeps the icon's space, so the text lines up whether or not the message is
            // read.
            unreadIcon.visibility = if (isOpened) View.INVISIBLE else View.VISIBLE
            // The label shows only when the message is highlighted and a highlight label was
            // loaded.
            if (message.isHighlighted && assetLabel != null) {
                highlighedIcon.applyLabel(assetLabel)
                highlighedIcon.visibility = View.VISIBLE
            } else {
                highlighedIcon.visibility = View.GONE
            }
            pinIcon.visibility = if (message.isPinned) View.VISIBLE else View.GONE
            // The listener is set again on every bind because holders are recycled, so it always
            // holds the message now shown.
            itemView.setOnClickListener {
                callback?.onMessageClicked(message)
            }
        }
    }

    interface Listener {
        fun onMessageClicked(message: InboxMessage)
        fun shouldHide(message: InboxMessage): Boolean
    }

    companion object {
        object DiffCallback : DiffUtil.ItemCallback<InboxMessage>() {
            override fun areItemsTheSame(oldItem: InboxMessage, newItem: InboxMessage) =
                oldItem.id == newItem.id

            /**
             * Opened, pinned, highlighted and receivedTime are not compared, so a change in only
             * those does not rebind the row.
             */
            override fun areContentsTheSame(oldItem: InboxMessage, newItem: InboxMessage) =
                oldItem.title == newItem.title &&
                        oldItem.description == newItem.description &&
                        oldItem.image == newItem.image
        }
    }

    private class DateComparator : Comparator<InboxMessage> {
        /**
         * The arguments are swapped to sort newest first. compareValues puts null lowest, so
         * messages without a time come last.
         */
        override fun compare(a: InboxMessage?, b: InboxMessage?) =
            compareValues(b?.receivedTime, a?.receivedTime)
    }
}
