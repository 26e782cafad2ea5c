/*
 * Turns a JSON string into a ShortStopMarker with Gson. If parsing throws, it logs the error and
 * returns null.
 */
package parsers

import android.util.Log

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

import com.google.gson.Gson

object StopMarkersParser {

    fun parse(jsonString: String): ShortStopMarker? {
        return try {
            Gson().fromJson(jsonString, ShortStopMarker::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "ShortStopMarker parse Exception")
            null
        }
    }

    private const val TAG = "StopMarkersParser"
}
