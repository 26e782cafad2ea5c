/*
 * Says whether a trigger fires before or after its event.
 */
package app.db.trigger

enum class TriggerType {
    BEFORE, AFTER
}
