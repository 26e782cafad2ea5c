/*
 * Turns a JSON string into a LiveSeekableRange with Gson. If parsing throws, it logs the error and
 * returns null.
 */
package parsers

import android.util.Log

import com.google.gson.Gson

object LiveSeekableRangeParser {

    @JvmStatic
    fun parse(jsonString: String): LiveSeekableRange? {
        return try {
            Gson().fromJson(jsonString, LiveSeekableRange::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "LiveSeekableRange parse Exception")
            null
        }
    }

    private const val TAG = "LiveSeekableRangeParser"
}
