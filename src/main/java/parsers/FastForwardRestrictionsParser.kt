/*
 * Turns a JSON string into TrickplayRestrictions with Gson. If parsing throws, it logs the error
 * and returns null.
 */
package parsers

import android.util.Log

import com.google.gson.Gson

object FastForwardRestrictionsParser {

    @JvmStatic
    fun parse(jsonString: String): TrickplayRestrictions? {
        return try {
            // A new Gson instance is built on every call.
            Gson().fromJson(jsonString, TrickplayRestrictions::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "TrickplayRestrictions parse Exception")
            null
        }
    }

    private const val TAG = "FFRestrictionsParser"
}
