/*
 * Six tag kinds, each holding a fixed lowercase string in tag.
 */
package app.di.zenvoto

enum class NotificationTag (val tag: String) {
    HIGHLIGHTED("high"),
    CANCELLED("cancelled"),
    SEEN("seen"),
    OPENED("opened"),
    PINNED("pinned"),
    DELETED("deleted")
}
