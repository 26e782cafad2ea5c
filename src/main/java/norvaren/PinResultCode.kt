/*
 * PIN screen outcome; parseResult maps any result that is not OK to UNSUCCESSFUL.
 */
package norvaren

enum class PinResultCode {
    SUCCESSFUL_CHANGE,
    SUCCESSFUL_VERIFICATION,
    UNSUCCESSFUL
}
