/*
 * Maps cast states to icon values sent through setIconListener, cycling three icons while
 * connecting. The animator runs only in the connecting state; every state change stops it first.
 */
package app.ui.cast

import android.animation.ValueAnimator
import app.cast2.CastState

class ConnectingIconAnimator {

    private val connectingAnimIcons = arrayOf("e970", "e971", "e912")
    var setIconListener: ((String?) -> Unit)? = null
    /**
     * For three icons this animates 0 to 3 over 900 ms, about 300 ms per icon, after a 300 ms
     * delay, repeating forever.
     */
    private val animator = ValueAnimator.ofInt(0, connectingAnimIcons.size).apply {
        duration = connectingAnimIcons.size * 300L
        startDelay = 300
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { animation ->
            val index = animation.animatedValue as Int
            // The final value equals the size, so this check skips it.
            if(index < connectingAnimIcons.size) setIconListener?.invoke(connectingAnimIcons[index])
        }
    }

    fun onStateChanged(state: CastState) {
        // Nothing happens without a listener; an unlisted state returns after cancelling.
        setIconListener?.apply {
            animator.cancel()
            when (state) {
                CastState.STATE_CASTING, CastState.STATE_CONNECTED -> invoke("e92b")
                CastState.STATE_AVAILABLE, CastState.STATE_FAILED -> invoke("e912")
                CastState.STATE_UNAVAILABLE -> invoke(null)
                CastState.STATE_CONNECTING -> animator.start()
                else -> return
            }
        }
    }

    companion object
}
