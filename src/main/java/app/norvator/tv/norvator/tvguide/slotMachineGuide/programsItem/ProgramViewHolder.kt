/*
 * Binds one guide program into a row showing title, asset label, season/episode line, progress
 * view, poster, status icons and start time, and opens the program when the row is clicked. bind
 * sets every one of these views, so a recycled holder is fully overwritten. The start time and
 * season/episode line are set inside coroutines launched in the view's scope, so they arrive after
 * bind returns. When the progress view fires its finish callback, the holder notifies its owner
 * and then clears the progress view.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import com.google.android.material.imageview.ShapeableImageView
import app.prefs.formatStartTime
import app.prefs.getBestImage
import app.prefs.getLiveThumbnail as getChannelLiveThumbnail
import app.prefs.getDetailText
import app.prefs.getLandscapeImage
import app.prefs.getLiveThumbnail
import app.resources.createIcon
import app.resources.setColor3
import app.image.loadImageWith
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView
import app.ui.openAsset
import app.ui.resolveAccentOrSecondaryColor
import app.util.viewScope

/**
 * The holder keeps no per-item state of its own; onProgramFinishListener takes no arguments and is
 * called each time the progress view reports a finish.
 */
class ProgramViewHolder(
    private val view: View,
    private val onProgramFinishListener: () -> Unit,
) : RecyclerView.ViewHolder(view), ProgramItemBinder {

    override fun bind(item: SlotMachineGuideProgramItem) {
        val program = item.program
        val channel = item.channel
        view.findViewById<TextView>(R.id.channel_guide_item_title).text = program.title
        view.findViewById<TextView>(R.id.asset_label).apply {
            val tvGuideAssetLabel = program.tvGuideAssetLabel
            applyLabel(tvGuideAssetLabel)
        }

        // Sets visibility as well as text, because the line is hidden when no detail text is
        // available.
        loadSeasonEpisode(item.program)

        view.findViewById<ProgramView>(R.id.program_view).apply {
            setProgram(program)
            setProgramFinishListener(this@ProgramViewHolder::onProgramFinished)
        }

        // Poster image
        loadPoster(program, channel)
        updateIcons(item)
        // The start time is written from a view-scoped coroutine, so it appears after bind has
        // returned.
        viewScope(view).launch {
            view.findViewById<TextView>(R.id.channel_guide_item_time).text = program.formatStartTime()
        }
        view.setOnClickListener { onItemClick(program) }
    }

    /**
     * The owner is notified first, then null is passed to the progress view so it no longer holds
     * the program.
     */
    private fun onProgramFinished(program: String) {
        onProgramFinishListener()
        view.findViewById<ProgramView>(R.id.program_view).setProgram(null)
    }

    private fun onItemClick(program: ShortEpg) {
        itemView.context.openAsset(program, false)
    }

    /**
     * The first non-null image wins. For example, a channel without a live thumbnail and a program
     * without a live thumbnail but with a landscape image yields the landscape url. A null epg
     * skips all three program lookups.
     */
    private fun loadPoster(epg: ShortEpg?, channel: ShortChannel) {
        // Falls back from the channel's live thumbnail to the program's own images
        val url = (
            getChannelLiveThumbnail(channel)
                ?: epg?.run { getLiveThumbnail(this) }
                ?: epg?.run { getLandscapeImage(this) }
                ?: epg?.run { getBestImage(this) }
            )?.url
        // url can be null when no source has an image; it is passed on unchanged together with
        // PosterImageConfig's crop and darken setup.
        view.findViewById<ShapeableImageView>(R.id.program_image).loadImageWith(url, builder = PosterImageConfig::configure)
    }

    /**
     * Each icon is shown or hidden independently. The recording icon appears when either recording
     * flag is set, and its glyph depends only on the series flag, so an item with both flags gets
     * the series glyph.
     */
    private fun updateIcons(item: SlotMachineGuideProgramItem) {
        val containsReminders = item.hasReminders
        val containsRecordings = item.isSeriesRecording || item.isSingleRecording

        view.findViewById<FontImageView>(R.id.reminder_image).visibility = if (containsReminders) View.VISIBLE else View.GONE
        view.findViewById<FontImageView>(R.id.icon_recording).apply {
            visibility = if (containsRecordings) View.VISIBLE else View.GONE
            setImageDrawable(createIcon(context, if (item.isSeriesRecording) "e915" else "e914") {
                // The colour is resolved from containsRecordings. Because the icon is GONE
                // whenever that is false, a visible icon always gets the true variant.
                setColor3(context.resolveAccentOrSecondaryColor(containsRecordings))
            })
        }
        view.findViewById<FontImageView>(R.id.play_image).apply {
            visibility = if (item.canUserPlayIt) View.VISIBLE else View.GONE
        }
    }

    /**
     * GONE rather than INVISIBLE is used for a null or blank detail text, so the line takes no
     * space in the row.
     */
    private fun loadSeasonEpisode(epg: ShortEpg) {
        viewScope(itemView).launch {
            val detailText = getDetailText(epg)
            if (!detailText.isNullOrBlank()) {
                view.findViewById<TextView>(R.id.season_episode_text).apply {
                    visibility = View.VISIBLE
                    text = detailText
                }
            } else {
                view.findViewById<TextView>(R.id.season_episode_text).apply { visibility = View.GONE }
            }
        }
    }
}
