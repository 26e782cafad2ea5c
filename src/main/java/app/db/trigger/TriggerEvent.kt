/*
 * Lists the three row events a trigger can react to.
 */
package app.db.trigger

enum class TriggerEvent {
    INSERT, DELETE, UPDATE
}
