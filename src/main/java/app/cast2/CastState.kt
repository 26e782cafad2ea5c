/*
 * Cast connection states. Casting counts as available unless unavailable or failed, and as
 * connected when connected or casting.
 */
package app.cast2

enum class CastState {
    STATE_AVAILABLE,
    STATE_CASTING,
    STATE_CONNECTING,
    STATE_CONNECTED,
    STATE_UNAVAILABLE,
    STATE_FAILED;

    fun isCastingAvailable() = this != STATE_UNAVAILABLE && this != STATE_FAILED

    fun isConnected() = this == STATE_CONNECTED || this == STATE_CASTING
}
