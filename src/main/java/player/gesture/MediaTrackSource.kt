package player.gesture

import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack

/**
 * The audio and text tracks of what is playing, and the ids of the active ones. Implementers give
 * either the properties or the get functions; each pair defaults to the other.
 */
interface MediaTrackSource {
    val trackList: List<ShortMediaTrack>
        get() = getTracks().orEmpty().filterNotNull()

    val activeTrackList: List<String>
        get() = getLanguages().filterNotNull()

    fun getTracks(): List<ShortMediaTrack?>? = trackList

    fun getLanguages(): List<String?> = activeTrackList

    /** Selects the tracks whose ids are given. */
    fun setLanguages(languages: ArrayList<String>)
}
