/*
 * Binds a list of channels into rows of the slot-machine TV guide; each row shows the channel's
 * number, title, logo, label and a favourite toggle, and hosts a programs view. The adapter passes
 * every row the shared scroll subject, the selected date and a start timestamp so program strips
 * stay in step. Favourite state is read from and written back to the optional view model, while
 * the constructor callback reports each change outward. Rows drop their program-strip scroll
 * subscription when recycled, and list updates are diffed by channel id.
 */
package app.di.tvapi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.common.Translator
import app.di.ViewIds
import app.eldavex.loadImage
import layout.LayoutType
import app.resources.Showcase
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.ui.resolveAccentOrSecondaryColor
import app.ui2.ShowcaseTips
import app.ui2.UiUtils
import app.util.viewScope
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import screenutils.DateUtils2
import tv.norvator.norvator_components.FontImageView

/**
 * Favourite state and program timestamps are resolved from these values at bind time, so changing
 * selectedDate only affects rows bound afterwards.
 */
class SlotMachineGuideAdapter(
    private val scrollTimestampSubject: io.reactivex.subjects.PublishSubject<SlotMachineGuideScrollModel>,
    var selectedDate: Long,
    private val slotMachineGuideScrollModel: SlotMachineGuideScrollModel,
    private val translator: Translator,
    private val onFavouriteClicked: (BouquetChannelModel, Boolean) -> Unit
) : ListAdapter<BouquetChannelModel, SlotMachineGuideAdapter.ChannelViewHolder>(ChannelDiffCallback()) {

    /**
     * When this is null, every row shows as not favourite and favourite toggles are not stored
     * anywhere.
     */
    var viewModel: ChannelGuideViewModel? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        // Channel items take the landscape linear width.
        val view = parent.inflateLayout(R.layout.slot_machine_guide_channels_item).apply {
            val parentContext = parent.context
            val width = UiUtils.getPosterColumnCount(parentContext, LayoutType.LANDSCAPE_LINEAR)
            layoutParams.width = width
        }
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = getItem(position)
        holder.bind(channel)

        // The favourite showcase tip is attached only to the row at position 0, so it anchors to a
        // single button.
        if (position == 0) {
            holder.trackFavourite()
        }
    }

    /**
     * Releasing the subscription here stops a recycled row's programs view from reacting to scroll
     * events meant for the channel it showed before.
     */
    override fun onViewRecycled(holder: ChannelViewHolder) {
        super.onViewRecycled(holder)
        holder.releaseProgramsView()
    }

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Cached per holder so the click handler can compute the opposite state; it is refreshed
         * on every bind and after each toggle.
         */
        private var isFavourite: Boolean = false

        private var channelTitle: String = ""

        fun bind(channel: BouquetChannelModel) {

            channelTitle =
                "%d. %s".format(channel.channelAsset.logicalChannelNumber, channel.channelAsset.title)

            // A null view model or favourites set gives false.
            isFavourite = viewModel?.favoriteChannels?.contains(channel.channelAsset.id) == true
            itemView.findViewById<TextView>(ViewIds.channel_title).text = channelTitle

            itemView.findViewById<ImageView>(ViewIds.channel_icon).loadImage(
                channel.channelAsset.images.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO)?.url
            )

            itemView.findViewById<TextView>(ViewIds.asset_label).applyLabel(
                channel.channelAsset.assetLabel,
                4
            )

            itemView.findViewById<FontImageView>(ViewIds.favourite_button).apply {
                setOnClickListener {
                    viewScope.launch {
                        // The toast is shown with the state the click will produce, read before
                        // onFavouriteButtonClick flips isFavourite; reordering these two calls
                        // would show the opposite message.
                        showFavouriteNotification(!isFavourite)
                        onFavouriteButtonClick(channel)
                    }
                }

                // Both the checked flag and the tint come from the same cached state, so a rebound
                // row matches the view model.
                isChecked = isFavourite
                val color = context.resolveAccentOrSecondaryColor(colorWhenSelected = isFavourite)
                setColorFilter(color)
            }

            // ************************************************************************************
            // ProgramsView
            // ************************************************************************************

            itemView.findViewById<SlotMachineGuideProgramsItemView>(ViewIds.programs_item).apply {

                // A positive shared scroll timestamp wins; otherwise the row starts at hour 15 of
                // the selected date. For example, a timestamp of 0 gives 15:00 on selectedDate.
                val sgMidday = slotMachineGuideScrollModel.timestamp.takeIf { it > 0 }
                    ?: DateUtils2.getTimeAtHour(selectedDate, 15)

                bind(
                    channel = channel,
                    date = selectedDate,
                    scrollTimeStampSubject = scrollTimestampSubject,
                    timestamp = sgMidday,
                    viewModel = viewModel
                )
            }
        }

        /**
         * The callback receives the desired new state, then the view model toggles the id and
         * isFavourite is read back from it, so the tint follows the stored result rather than a
         * local flip.
         */
        private fun onFavouriteButtonClick(channel: BouquetChannelModel) {
            onFavouriteClicked.invoke(channel, !isFavourite)
            updateFavouriteState(channelId = channel.channelAsset.id)

            itemView.findViewById<FontImageView>(ViewIds.favourite_button).apply {
                val color = context.resolveAccentOrSecondaryColor(colorWhenSelected = isFavourite)
                setColorFilter(color)
                toggle()
            }
        }

        /**
         * Casts the item context to Activity, so this only works when the list is hosted directly
         * in an activity context.
         */
        fun trackFavourite() {
            val button = itemView.findViewById<FontImageView>(ViewIds.favourite_button)

            ShowcaseTips.configureTip(
                tipId = "TVGUIDE_FAV",
                translator = ExApplication.dataProvider.translator(),
                flavorConstantsKt = ExApplication.flavorConstants,
                view = button,
                showcase = Showcase.with(itemView.context as Activity)
            )
        }

        private fun updateFavouriteState(channelId: String) {
            viewModel?.toggleFavoriteChannel(channelId)
            isFavourite = viewModel?.favoriteChannels?.contains(channelId) == true
        }

        private fun showFavouriteNotification(isFavorite: Boolean) {
            val key =
                if (isFavorite) {
                    "sg.ui.notification.bookmark.added"
                } else {
                    "sg.ui.notification.bookmark.removed"
                }

            DialogsFactory.showToast(
                anchorView = itemView,
                text = translator.translateFormat(key)
            )
        }

        fun releaseProgramsView() {
            // Must be paired with the bind in onBindViewHolder, which hands the programs view the
            // scroll subject again.
            itemView.findViewById<SlotMachineGuideProgramsItemView>(ViewIds.programs_item).disposeScrollSubscription()
        }
    }

    class ChannelDiffCallback : DiffUtil.ItemCallback<BouquetChannelModel>() {

        /**
         * Rows count as the same item when their channel ids match, even if other fields changed.
         */
        override fun areItemsTheSame(oldItem: BouquetChannelModel, newItem: BouquetChannelModel): Boolean {
            return oldItem.channelAsset.id == newItem.channelAsset.id
        }

        override fun areContentsTheSame(oldItem: BouquetChannelModel, newItem: BouquetChannelModel): Boolean {
            // Contents are compared with the model's own equals, so any field difference triggers
            // a rebind.
            return oldItem == newItem
        }
    }
}
