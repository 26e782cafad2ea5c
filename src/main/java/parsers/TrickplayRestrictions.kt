/*
 * Gson model of fast-forward restrictions. disallowFastForward stays null when absent from the
 * JSON.
 */
package parsers

import com.google.gson.annotations.SerializedName

class TrickplayRestrictions {

    @SerializedName("disallowFastForward")
    val disallowFastForward: Boolean? = null

    @SerializedName("disallowFastForwardIntervals")
    private val intervals: List<Any>? = null
}
