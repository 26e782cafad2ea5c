/*
 * Shows one of two labels, one pinned to the left edge and one to the right, both centred
 * vertically, and fades it out shortly after showForward or showBackward is called. Each flash
 * restarts only its own label's animation, so the two sides run independently. The translator is
 * injected in init before both labels get their shared spoken description.
 */
package app.norvator.tv.norvator.player.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.player.injection.ThirtySecSeekViewInjector
import nl.wellaria.hdaustria.R

/**
 * Flashes "-30" on the left or "+30" on the right of the player when the controls seek by 30
 * seconds. Touches pass through to the views below.
 */
class ThirtySecSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by the injector call in init, which has to run before the content description is read.
     */
    lateinit var translator: Translator

    private val backward: TextView = createLabel("-$SECONDS", Gravity.START or Gravity.CENTER_VERTICAL)
    private val forward: TextView = createLabel("+$SECONDS", Gravity.END or Gravity.CENTER_VERTICAL)

    init {
        // The translator is read a few lines below, so injection has to come first; reading a
        // lateinit field before it is assigned throws.
        ThirtySecSeekViewInjector.injectTranslator(this, ExApplication.appComponent.translator())
        isClickable = false
        isFocusable = false
        addView(backward)
        addView(forward)
        val description = translator.translateFormat("sg.ui.player.seek")
        backward.contentDescription = description
        forward.contentDescription = description
    }

    fun showForward() = flash(forward)

    fun showBackward() = flash(backward)

    private fun flash(label: TextView) {
        // Cancelling first lets a repeated tap during the fade start the full hold and fade again,
        // instead of leaving the label partly faded.
        label.animate().cancel()
        label.alpha = 1f
        label.visibility = View.VISIBLE
        // The label stays opaque for 400 ms, then fades over 300 ms, so it is gone about 700 ms
        // after the call. INVISIBLE keeps its layout space but stops drawing it.
        label.animate()
            .alpha(0f)
            .setStartDelay(SHOWN_MILLIS)
            .setDuration(FADE_MILLIS)
            .withEndAction { label.visibility = View.INVISIBLE }
            .start()
    }

    /**
     * Called from the property initializers, which run after the FrameLayout constructor, so
     * context and resources are already available here.
     */
    private fun createLabel(text: String, gravity: Int): TextView = TextView(context).apply {
        this.text = text
        textSize = LABEL_SIZE_SP
        setTextColor(ContextCompat.getColor(context, R.color.playerTextIconsColor))
        val padding = resources.getDimensionPixelSize(R.dimen.spaceDouble)
        setPadding(padding, padding, padding, padding)
        visibility = View.INVISIBLE
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity)
    }

    companion object {
        private const val SECONDS = 30
        private const val LABEL_SIZE_SP = 28f
        private const val SHOWN_MILLIS = 400L
        private const val FADE_MILLIS = 300L
    }
}
