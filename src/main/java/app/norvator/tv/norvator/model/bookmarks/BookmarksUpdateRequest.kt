package app.norvator.tv.norvator.model.bookmarks

import com.google.gson.annotations.SerializedName

/**
 * The body of POST bookmarks: the ids to add and the ids to remove. BookmarkManager adds through
 * the first list (TvApiRepository.deleteRecordings) and removes through the second (deleteBookmarks).
 */
data class BookmarksUpdateRequest(
    @SerializedName("add") val recordings: List<String>,
    @SerializedName("remove") val bookmarks: List<String>,
)
