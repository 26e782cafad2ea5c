package player.gesture

/**
 * What the gestures on the player surface (and the controls' bottom sheet) ask the player screen
 * to do.
 */
interface PlayerControlsCallback {
    /**
     * forceHide hides the controls; otherwise they toggle. animate fades them.
     */
    fun changeControlsVisibility(forceHide: Boolean, animate: Boolean)
    fun seekForward()
    fun seekBackward()
    fun zoomIn()
    fun zoomOut()

    /**
     * Moves playback by a signed offset in milliseconds.
     */
    fun skipBy(forwardTime: Long)
    fun onSwipe(direction: GestureController.SwipeDirection)
    fun togglePlayPause()
    fun onBackAction()
}
