package app.norvator.tv.norvator.model.bookmarks

import com.google.gson.annotations.SerializedName

/** The body of POST bookmarks: the recordings and bookmarks to remove. */
data class BookmarksUpdateRequest(
    @SerializedName("removeRecordings") val recordings: List<String>,
    @SerializedName("removeBookmarks") val bookmarks: List<String>,
)
