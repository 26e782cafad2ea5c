package app.norvator.tv.norvator.model.recording

import com.google.gson.annotations.SerializedName

/** The body of POST recordings: the recordings and series recordings to remove. */
data class RecordingUpdateRequest(
    @SerializedName("removeRecordings") val removeRecordingsIds: List<String> = emptyList(),
    @SerializedName("removeSeries") val removeSeriesIds: List<String> = emptyList(),
    @SerializedName("removeAll") val removeAllRecordings: Boolean = false,
)
