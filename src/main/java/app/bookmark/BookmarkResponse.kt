/*
 * Pairs a bookmark outcome with an optional message for the user.
 */
package app.bookmark

data class BookmarkResponse(val bookmarkAction: BookmarkAction, val message: String? = null)
