/*
 * Parses a JSON array into ShortMediaTrack objects. Any exception is logged, and the tracks added
 * before it are returned, so the list may be empty or partial but is never null.
 */
package parsers

import android.util.Log

import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack

import com.google.gson.Gson

object MediaTrackParser {

    @JvmStatic
    fun parse(jsonString: String): ArrayList<ShortMediaTrack> {
        val mediaTracks = ArrayList<ShortMediaTrack>()

        try {
            val objectList = Gson().fromJson(jsonString, Array<ShortMediaTrack>::class.java)

            for (data in objectList) {
                // For example, a null languageCode with language "en" becomes a copy with
                // languageCode "en"; a null or blank language leaves the track as it is.
                val mediaTrack = if (data.languageCode == null && !data.language.isNullOrBlank())
                    data.copy(languageCode = data.language)
                else
                    data

                mediaTracks.add(mediaTrack)
            }
        } catch (e: Exception) {
            Log.e(TAG, "MediaTrack parse Exception")
        }
        return mediaTracks
    }

    private const val TAG = "MediaTrackParser"
}
