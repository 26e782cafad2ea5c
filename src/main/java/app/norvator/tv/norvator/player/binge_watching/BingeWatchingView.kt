package app.norvator.tv.norvator.player.binge_watching

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.util.viewScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

/**
 * The card offering the next episode near the end of a programme: its title, the countdown to
 * playing it, a "next" action that plays it now and a close action that dismisses the offer.
 */
class BingeWatchingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var translator: Translator

    private val counter: TextView
    private val title: TextView
    private val nextButton: TextView
    private val closeButton: TextView
    private var counterJob: Job? = null

    init {
        translator = ExApplication.appComponent.translator()
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.secondaryBackground))
        val padding = resources.getDimensionPixelSize(R.dimen.spaceDouble)
        setPadding(padding, padding, padding, padding)
        counter = createText(R.color.secondaryText)
        title = createText(R.color.titleColor)
        nextButton = createText(R.color.colorAccent).apply {
            text = translator.translateFormat("sg.ui.action.next")
        }
        closeButton = createText(R.color.secondaryText).apply {
            text = translator.translateFormat("sg.ui.action.cancel")
        }
        addView(counter)
        addView(title)
        addView(LinearLayout(context).apply {
            orientation = HORIZONTAL
            addView(nextButton)
            addView(closeButton)
        })
    }

    /**
     * Shows the offer for info; onPlayNext runs on "next", onDismiss on close. Both hide the card.
     */
    fun show(info: BingeWatchInfo, onPlayNext: () -> Unit, onDismiss: () -> Unit) {
        title.text = info.shortAsset.title
        nextButton.setOnClickListener {
            hide()
            onPlayNext()
        }
        closeButton.setOnClickListener {
            hide()
            onDismiss()
        }
        visibility = View.VISIBLE
    }

    /**
     * Shows the seconds left before the next episode starts; null clears the text.
     */
    fun setCounter(seconds: Int?) {
        counterJob?.cancel()
        if (seconds == null) {
            counter.text = ""
            return
        }
        counterJob = viewScope.launch {
            counter.text = translator.translateArgsSuspend("sg.ui.player.binge.label", seconds)
        }
    }

    fun hide() {
        visibility = View.GONE
        setCounter(null)
    }

    private fun createText(color: Int) = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, color))
        val padding = resources.getDimensionPixelSize(R.dimen.space)
        setPadding(padding, padding, padding, padding)
    }
}
