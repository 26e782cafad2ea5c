/*
 * Keeps audio and subtitle choices in step with a DefaultTrackSelector. The renderer callbacks
 * read the mapped track groups, pick a starting group, rebuild a list with one entry per group and
 * push an override. selectTracks later applies the entries whose ids a caller passes in. Every
 * change goes through the two update methods, which rebuild the selector parameters. The text
 * callback reads the audio override, so subtitles match the audio language only when the audio
 * renderer was handled first.
 */
package app.player

import app.settings.locale.TrackNameFormatter
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.trackselect.TrackSelector as TrackHelper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride

class TrackSelectionManager(
    private val trackNameProvider: TrackNameFormatter,
    private val trackSelector: DefaultTrackSelector,
    private val trackHelper: TrackHelper,
) {
    /**
     * One entry per track group, audio groups first and then text, rebuilt by each renderer
     * callback.
     */
    private var trackList: ArrayList<ShortMediaTrack> = ArrayList()
    /**
     * Stays C.INDEX_UNSET until a renderer callback runs, and the update methods do nothing while
     * the index is negative.
     */
    private var audioRendererIndex: Int = C.INDEX_UNSET
    private var textRendererIndex: Int = C.INDEX_UNSET
    private var audioDisabled: Boolean = false
    /**
     * Subtitles start off and are turned on only when a track is found or chosen.
     */
    private var textDisabled: Boolean = true
    private var audioTrackGroups: TrackGroupArray? = null
    private var textTrackGroups: TrackGroupArray? = null
    private var audioOverride: SelectionOverride? = null
    private var textOverride: SelectionOverride? = null
    private var activeAudioTrackId: String? = null
    private var activeTextTrackId: String? = null
    /**
     * Holds the language name and group index of the user's last pick, or null once the override
     * is cleared. reset leaves this field and the next one alone, so a choice carries over.
     */
    private var userSetAudioLang: Pair<String?, Int?>? = null
    private var userSetTextLang: Pair<String?, Int?>? = null

    /**
     * Text id first, then audio, with nulls dropped, so the list has zero to two items.
     */
    val activeTrackIds: List<String>
        get() = listOfNotNull(activeTextTrackId, activeAudioTrackId)

    val tracks: List<ShortMediaTrack>
        get() = this.trackList

    fun onAudioRendererSelected(audioRendererIndex: Int) {
        this.audioRendererIndex = audioRendererIndex
        val trackGroups = trackSelector.currentMappedTrackInfo?.getTrackGroups(audioRendererIndex) ?: TrackGroupArray()
        audioTrackGroups = trackGroups
        // Starts from the group that trackHelper prefers given the user's earlier audio pick, and
        // selects every track in it.
        val index = trackHelper.getPreferredTrackIndex(trackGroups, userSetAudioLang)
        val trackIndex = index.groupTrackIndices(trackGroups)
        audioOverride = SelectionOverride(index, *trackIndex)
        updateMediaTrackList()
        activeAudioTrackId = ShortMediaTrack.MediaTrackType.AUDIO.buildTrackId(index)
        // false keeps userSetAudioLang as it is, because this pick was not made by the user.
        updateAudioSelectorOverrides(false)
    }

    fun onTextRendererSelected(textRendererIndex: Int) {
        this.textRendererIndex = textRendererIndex
        val trackGroups = trackSelector.currentMappedTrackInfo?.getTrackGroups(textRendererIndex) ?: TrackGroupArray()
        textTrackGroups = trackGroups
        // A subtitle group found for the audio language becomes active and turns subtitles on.
        // Otherwise group 0 becomes the override and textDisabled is left unchanged.
        var textIndex = audioTrackGroups?.let {
            val audioLang = it.getOverrideLanguage(audioOverride)
            trackHelper.findAlternateTrack(audioLang, trackGroups, userSetTextLang)?.also { index ->
                activeTextTrackId = ShortMediaTrack.MediaTrackType.TEXT.buildTrackId(index)
                textDisabled = false
            }
        } ?: 0
        val trackIndex = textIndex.groupTrackIndices(textTrackGroups)
        textOverride = SelectionOverride(textIndex, *trackIndex)
        updateMediaTrackList()
        updateTextSelectorOverrides(false)
    }

    private fun updateMediaTrackList() {
        // For example, two audio groups and one text group give three entries, with group indices
        // 0, 1 and 0.
        trackList = ArrayList<ShortMediaTrack>().apply {
            audioTrackGroups?.let {
                for (i in 0 until it.length) {
                    val group = it[i]
                    add(createTrack(ShortMediaTrack.MediaTrackType.AUDIO, group, i))
                }
            }
            textTrackGroups?.let {
                for (i in 0 until it.length) {
                    val group = it[i]
                    add(createTrack(ShortMediaTrack.MediaTrackType.TEXT, group, i))
                }
            }
        }
    }

    fun reset() {
        trackList = ArrayList()
        audioRendererIndex = C.INDEX_UNSET
        textRendererIndex = C.INDEX_UNSET
        audioDisabled = false
        textDisabled = true
        audioTrackGroups = null
        textTrackGroups = null
        audioOverride = null
        textOverride = null
        activeAudioTrackId = null
        activeTextTrackId = null
    }

    /**
     * Audio is handled first, then text. An audio id matching no entry changes nothing, but no
     * matching text id switches subtitles off.
     */
    fun selectTracks(ids: ArrayList<String>) {
        applyAudioFromIds(ids)
        applyTextFromIds(ids)
    }

    /**
     * Counts audio and text entries together, so one audio group plus one subtitle group is
     * enough.
     */
    fun hasMultipleTracks(): Boolean = trackList.size >= MINIMAL_TRACKS_SIZE

    private fun applyAudioFromIds(ids: ArrayList<String>) {
        // An id is matched first by containing the type string, then by exact equality with an
        // entry id.
        val desiredAudio = ids
            .firstOrNull { it.contains(ShortMediaTrack.MediaTrackType.AUDIO.type) }
            ?.let { id -> trackList.firstOrNull { it.id == id } }
        desiredAudio?.let { selectAudioTrack(it, activeAudioTrackId == it.id) }
    }

    private fun applyTextFromIds(ids: ArrayList<String>) {
        val desiredText = ids
            .firstOrNull { it.contains(ShortMediaTrack.MediaTrackType.TEXT.type) }
            ?.let { id -> trackList.firstOrNull { it.id == id } }
        desiredText?.let { selectTextTrack(it, activeTextTrackId == it.id) }
            ?: disableTextTrack()
    }

    private fun selectAudioTrack(track: ShortMediaTrack, sameTrack: Boolean) {
        audioDisabled = false
        val groupIndex = track.groupIndexTracksPair?.first ?: -1
        val trackIndex = track.groupIndexTracksPair?.second
        // The override is rebuilt when none exists or the group differs. For the same group it is
        // rebuilt only when another entry was chosen.
        if (audioOverride == null || (audioOverride?.groupIndex != groupIndex && trackIndex != null)) {
            audioOverride = SelectionOverride(groupIndex, *trackIndex!!)
        } else if (!sameTrack && trackIndex != null) {
            audioOverride = SelectionOverride(groupIndex, *trackIndex)
        }
        activeAudioTrackId = track.id
        updateAudioSelectorOverrides(true)
    }

    private fun selectTextTrack(track: ShortMediaTrack, sameTrack: Boolean) {
        textDisabled = false
        val groupIndex = track.groupIndexTracksPair?.first ?: -1
        val trackIndex = track.groupIndexTracksPair?.second
        // Unlike audio, the text override is kept unless the group differs, a different entry was
        // chosen and the indices are present.
        if (textOverride?.groupIndex != groupIndex && !sameTrack && trackIndex != null)
            textOverride = SelectionOverride(groupIndex, *trackIndex)
        activeTextTrackId = track.id
        updateTextSelectorOverrides(true)
    }

    private fun disableTextTrack() {
        textDisabled = true
        textOverride = null
        activeTextTrackId = null
        // This update clears userSetTextLang through its no-override branch, so the marker below
        // must be set after it or it would be lost.
        updateTextSelectorOverrides(true)
        // Remembers that the user switched subtitles off
        userSetTextLang = "sg.ui.action.disabled" to null
    }

    private fun updateAudioSelectorOverrides(userSelected: Boolean) {
        if (audioRendererIndex < 0) return
        val parametersBuilder = trackSelector.buildUponParameters()
        parametersBuilder.setRendererDisabled(audioRendererIndex, audioDisabled)
        // If the override is set but audioTrackGroups is null, the inner let yields null and the
        // elvis branch runs, clearing the saved language and the overrides.
        audioOverride?.let { override ->
            audioTrackGroups?.let { trackGroups ->
                if (userSelected) {
                    // Only user picks are remembered, and the language comes from the group's
                    // first format.
                    userSetAudioLang =
                        getLanguageName(trackGroups[override.groupIndex].getFormat(0)) to override.groupIndex
                }
                parametersBuilder.setSelectionOverride(audioRendererIndex, trackGroups, override)
            }
        } ?: run {
            userSetAudioLang = null
            parametersBuilder.clearSelectionOverrides(audioRendererIndex)
        }
        trackSelector.setParameters(parametersBuilder)
    }

    private fun updateTextSelectorOverrides(userSelected: Boolean) {
        if (textRendererIndex < 0) return
        val parametersBuilder = trackSelector.buildUponParameters()
        parametersBuilder.setRendererDisabled(textRendererIndex, textDisabled)
        // As with audio, a missing group array falls through to the clearing branch.
        textOverride?.let { override ->
            textTrackGroups?.let { trackGroups ->
                val textFormat = trackGroups[override.groupIndex].getFormat(0)
                if (userSelected) userSetTextLang =
                    getLanguageName(textFormat) to override.groupIndex
                // The preferred text language follows the chosen group's first format.
                parametersBuilder.setPreferredTextLanguage(textFormat.language)
                parametersBuilder.setSelectionOverride(textRendererIndex, trackGroups, override)
            }
        } ?: run {
            userSetTextLang = null
            parametersBuilder.clearSelectionOverrides(textRendererIndex)
        }
        trackSelector.setParameters(parametersBuilder)
    }

    /**
     * Name and language come from the group's first format, and the pair lists every track. For
     * example, group 2 with three tracks gives (2, [0, 1, 2]) and an id of "2" followed by the
     * type string.
     */
    private fun createTrack(
        type: ShortMediaTrack.MediaTrackType,
        group: TrackGroup,
        groupIndex: Int,
    ): ShortMediaTrack {
        val format = group.getFormat(0)
        return ShortMediaTrack(
            type.buildTrackId(groupIndex),
            trackNameProvider.buildTrackName(format),
            trackNameProvider.getLanguageCode(format),
            type,
            groupIndex to IntArray(group.length) { it },
        )
    }

    // Indices of all tracks in the group at this index, or none when there are no groups
    private fun Int.groupTrackIndices(trackGroups: TrackGroupArray?): IntArray =
        trackGroups
            ?.get(this)
            ?.let { group -> IntArray(group.length) { it } }
            ?: IntArray(0)

    private fun ShortMediaTrack.MediaTrackType.buildTrackId(index: Int) = "$index${type}"

    companion object {
        private const val MINIMAL_TRACKS_SIZE = 2
    }
}
