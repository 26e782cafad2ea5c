/*
 * Describes the outer envelope that wraps a MessageDataQuery with a type and routing metadata.
 */
package app.norvator.tv.norvator.model.tvapi.message_queue.query

import app.norvator.tv.norvator.model.tvapi.getNowInTvApiDateFormat

import com.google.gson.annotations.SerializedName

/**
 * The timestamp default is computed when each instance is constructed. copy() keeps the existing
 * timestamp unless a new one is passed.
 */
data class WebSocketMessageQuery(
        @SerializedName("t") val type: MessageType,
        @SerializedName("d") val data: MessageDataQuery,
        @SerializedName("a") val deviceAddress: String? = null,
        @SerializedName("ts") val timestamp: String = getNowInTvApiDateFormat(),
        @SerializedName("re") val referenceId: String? = null,
        @SerializedName("ra") val retryAttemptCount: Int = 0,
)
