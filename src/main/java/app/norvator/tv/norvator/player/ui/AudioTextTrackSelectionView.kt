/*
 * Holds two pieces of state: the track list from setMediaTracks and the active ids in
 * activeTracks. Both columns are rebuilt from scratch whenever either one changes. Every item's
 * click listener calls select, which works out the new id list, writes it back through the
 * activeTracks setter so the marks redraw, and then publishes it. Only select publishes, so the
 * LiveData observers hear user picks and not ids pushed in through setActiveTracks.
 */
package app.norvator.tv.norvator.player.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack.MediaTrackType
import app.player.ui.AudioTrackSelectionViewInjector
import nl.wellaria.hdaustria.R

/**
 * Full-screen panel listing the audio tracks and the subtitles of what is playing, one column
 * each. Picking an entry makes it the active track of its type (subtitles also have "off"), posts
 * the new active ids to activeTracksLiveData and the picked track to onSelectedLiveData, and
 * closes the panel. A tap outside the columns closes it too.
 */
class AudioTextTrackSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is a lateinit that render reads for the column titles; init hands this view to
     * AudioTrackSelectionViewInjector before anything can render.
     */
    lateinit var translator: Translator

    /**
     * Holds tracks of every type: fill filters them per column, and select uses them to tell which
     * active ids belong to the picked type. While the list is empty, both columns are hidden.
     */
    private var tracks: List<ShortMediaTrack> = emptyList()

    /** Ids of the active tracks; setting it redraws the marks. */
    var activeTracks: ArrayList<String>? = null
        set(value) {
            field = value
            // Any assignment redraws, including the null from clearTracks; null is drawn as
            // nothing active.
            render()
        }

    private val _activeTracksLiveData = MutableLiveData<List<String>>()
    val activeTracksLiveData: LiveData<List<String>> = _activeTracksLiveData

    private val _onSelectedLiveData = MutableLiveData<ShortMediaTrack?>()
    val onSelectedLiveData: LiveData<ShortMediaTrack?> = _onSelectedLiveData

    /**
     * Property initializers run before init, in declaration order, so both columns exist by the
     * time init wraps them in scroll views.
     */
    private val audioColumn = createColumn()
    private val textColumn = createColumn()

    init {
        AudioTrackSelectionViewInjector.injectTranslator(this, ExApplication.appComponent.translator())
        setBackgroundColor(ContextCompat.getColor(context, R.color.contentOverlayColor))
        setOnClickListener { hideSelection() }
        val columns = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(wrapInScroll(audioColumn))
            addView(wrapInScroll(textColumn))
        }
        addView(columns, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setMediaTracks(mediaTracks: List<ShortMediaTrack>) {
        tracks = mediaTracks
        render()
    }

    fun setActiveTracks(ids: List<String>) {
        // The ids are copied so that later changes to the caller's list do not alter the marks;
        // the setter redraws, but nothing is posted to the LiveData.
        activeTracks = ArrayList(ids)
    }

    fun showSelection() {
        render()
        visibility = View.VISIBLE
    }

    fun clearTracks() {
        // Tracks are emptied before activeTracks is reset, so the redraw that the setter triggers
        // hides both columns.
        tracks = emptyList()
        activeTracks = null
        hideSelection()
    }

    private fun hideSelection() {
        visibility = View.GONE
    }

    /**
     * Example: with tracks a1, a2 (audio) and t1 (text) and active ids [a1, t1], select(AUDIO, a2)
     * drops a1, keeps t1 and gives [t1, a2]; select(TEXT, null) then gives [a2]. Ids not found in
     * tracks are always kept.
     */
    private fun select(type: MediaTrackType, track: ShortMediaTrack?) {
        // One active track per type: the picked one replaces the active one of its type.
        val ids = activeTracks.orEmpty().filter { id -> tracks.none { it.id == id && it.type == type } }
            .toMutableList()
        track?.let { ids.add(it.id) }
        activeTracks = ArrayList(ids)
        // The same ids are posted after the redraw, and then the panel closes; a null track stands
        // for subtitles off.
        _activeTracksLiveData.value = ids
        _onSelectedLiveData.value = track
        hideSelection()
    }

    private fun render() {
        val active = activeTracks.orEmpty()
        fill(audioColumn, MediaTrackType.AUDIO, active, translator.translateFormat("sg.ui.player.audio"), null)
        fill(
            textColumn, MediaTrackType.TEXT, active,
            translator.translateFormat("sg.ui.player.subtitles"),
            translator.translateFormat("sg.ui.player.subtitles.off")
        )
    }

    private fun fill(column: LinearLayout, type: MediaTrackType, active: List<String>, title: String, offLabel: String?) {
        column.removeAllViews()
        val ofType = tracks.filter { it.type == type }
        // A type with no tracks hides its whole column, title included.
        column.visibility = if (ofType.isEmpty()) View.GONE else View.VISIBLE
        if (ofType.isEmpty()) return
        column.addView(createItem(title, selected = false, isTitle = true))
        offLabel?.let { label ->
            column.addView(createItem(label, ofType.none { it.id in active }).apply {
                setOnClickListener { select(type, null) }
            })
        }
        ofType.forEach { track ->
            column.addView(createItem(track.name, track.id in active).apply {
                setOnClickListener { select(type, track) }
            })
        }
    }

    private fun createColumn() = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    private fun wrapInScroll(column: LinearLayout) = ScrollView(context).apply {
        val margin = resources.getDimensionPixelSize(R.dimen.spaceQuadruple)
        layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply { setMargins(margin, 0, margin, 0) }
        addView(column)
    }

    private fun createItem(text: String, selected: Boolean, isTitle: Boolean = false) = TextView(context).apply {
        this.text = text
        val padding = resources.getDimensionPixelSize(R.dimen.space)
        setPadding(padding, padding, padding, padding)
        textSize = if (isTitle) TITLE_SIZE_SP else ITEM_SIZE_SP
        val color = when {
            isTitle -> R.color.secondaryText
            selected -> R.color.colorAccent
            else -> R.color.playerTextIconsColor
        }
        setTextColor(ContextCompat.getColor(context, color))
        setTypeface(typeface, if (selected) Typeface.BOLD else Typeface.NORMAL)
        isSelected = selected
    }

    companion object {
        private const val TITLE_SIZE_SP = 14f
        private const val ITEM_SIZE_SP = 18f
    }
}
