/*
 * Outcomes of bookmark changes and status lookups returned to callers.
 */
package app.bookmark

enum class BookmarkAction {
    ADDED,
    REMOVED,
    ERROR,
    IS_ALREADY_ADDED,
    IS_NOT_ADDED_YET
}
