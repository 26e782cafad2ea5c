/*
 * Binds a guide program into a replay-style row: title, asset label, start time, detail subtitle
 * and reminder, recording and replay icons. A click opens the program, auto-playing it only while
 * it is live. The time and subtitle are set inside a coroutine in the view's scope, so they land
 * after bind returns.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import app.prefs.formatStartTime
import app.prefs.getDetailText
import app.prefs.isFutureOrLive
import app.prefs.isLive
import app.resources.createIcon
import app.resources.setColor3
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView
import app.ui.openAsset
import app.ui.resolveAccentOrSecondaryColor
import app.util.viewScope

/**
 * Unlike ProgramViewHolder, it takes no finish callback and binds no poster or progress view.
 */
class ReplayProgramViewHolder(private val view: View) : ProgramItemBinder, RecyclerView.ViewHolder(view) {

    override fun bind(item: SlotMachineGuideProgramItem) {
        val program = item.program
        view.findViewById<TextView>(R.id.channel_guide_item_title).text = program.title
        view.findViewById<TextView>(R.id.asset_label).apply {
            val tvGuideAssetLabel = program.tvGuideAssetLabel
            applyLabel(tvGuideAssetLabel)
        }
        viewScope(itemView).launch {
            view.findViewById<TextView>(R.id.channel_guide_item_time).text = program.formatStartTime()
            view.findViewById<TextView>(R.id.channel_guide_item_subtitle).text = getDetailText(program)
        }
        view.setOnClickListener { onItemClick(program, it) }
        updateIcons(item)
    }

    private fun updateIcons(item: SlotMachineGuideProgramItem) {
        val containsReminders = item.hasReminders
        val containsRecordings = item.isSeriesRecording || item.isSingleRecording
        val containsReplays = item.replayAvailable

        view.findViewById<FontImageView>(R.id.reminder_image).visibility = if (containsReminders) View.VISIBLE else View.GONE
        view.findViewById<FontImageView>(R.id.icon_recording).apply {
            // The recording icon needs both a recording flag and a program that is future or live;
            // a finished program with a recording keeps the icon hidden.
            visibility = if (containsRecordings && item.program.isFutureOrLive()) View.VISIBLE else View.GONE
            setImageDrawable(createIcon(context, if (item.isSeriesRecording) "e915" else "e914") {
                setColor3(context.resolveAccentOrSecondaryColor(containsRecordings))
            })
        }
        view.findViewById<FontImageView>(R.id.replay_image).apply {
            visibility = if (containsReplays) View.VISIBLE else View.GONE
        }
    }

    /**
     * Uses the clicked view's context. autoPlay is true only for a live program, so past or future
     * entries open with autoPlay false.
     */
    private fun onItemClick(program: ShortEpg, view: View) {
        view.context.openAsset(
            shortAsset = program,
            autoPlay = program.isLive()
        )
    }
}
