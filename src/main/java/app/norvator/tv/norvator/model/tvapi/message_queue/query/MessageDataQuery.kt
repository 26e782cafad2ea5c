/*
 * Describes the data payload of a message-queue message as a Gson-mapped object, keyed by a
 * required DataName and a set of optional fields. With Gson's default settings, fields left null
 * are omitted from the JSON. The companion supplies prebuilt queries for common requests.
 */
package app.norvator.tv.norvator.model.tvapi.message_queue.query

import app.norvator.tv.norvator.model.tvapi.ShortAsset

import com.google.gson.annotations.SerializedName

data class MessageDataQuery(
        @SerializedName("name") val name: DataName,
        @SerializedName("params") val params: Params? = null,
        @SerializedName("source") val notifySource: NotifySource? = null,
        @SerializedName("asset") val assets: List<ShortAsset>? = null,
        @SerializedName("success") val success: Boolean? = null,
        @SerializedName("ready") val ready: Boolean? = null,
        @SerializedName("reason") val reason: String? = null,
        @SerializedName("choice") val choice: String? = null,
        @SerializedName("error") val error: String? = null,
        @SerializedName("Message") val message: String? = null,
        @SerializedName("errorLevel") val errorLevel: String? = null,
        @SerializedName("flag") val flag: Boolean? = null,
        @SerializedName("value") val value: String? = null,
        @SerializedName("recordings") val recordings: List<Any>? = null,
        @SerializedName("rules") val rules: List<Any>? = null,
        @SerializedName("supportsRecurringRecordings") val supportsRecurringRecordings: Boolean? = null,
        @SerializedName("storageTotalSpace") val storageTotalSpace: Long? = null,
        @SerializedName("storageFreeSpace") val storageFreeSpace: Long? = null,
) {
    companion object {

        /**
         * Declared as a getter, so each access builds a fresh query that carries only the DISCOVER
         * name, with every other field null.
         */
        val discover: MessageDataQuery get() = MessageDataQuery(DataName.DISCOVER)

        /**
         * Also rebuilt on every access: the UPDATE query carries Params whose actor is USER.
         */
        val requestUpdate: MessageDataQuery
            get() = MessageDataQuery(name = DataName.UPDATE, params = Params(actor = Actor.USER))
    }
}
