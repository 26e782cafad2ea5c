/*
 * Lists six PIN flow steps, with separate success steps for change and verification.
 */
package norvaren

enum class PinStep {
    NEW,

    CHANGE,

    CONFIRM,

    VERIFY,

    VERIFY_SUCCESSFUL,

    CHANGE_SUCCESSFUL
}
