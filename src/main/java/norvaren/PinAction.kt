/*
 * Chooses whether the PIN screen changes the PIN or verifies it.
 */
package norvaren

enum class PinAction {
    CHANGE,
    VERIFY
}
