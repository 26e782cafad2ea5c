/*
 * Shows text cut to a set number of lines. The last visible line ends with an ellipsis and a
 * tappable expand label, and tapping that label shows the full text. setText stores the incoming
 * text as the expanded text and marks the view collapsed. Once the layout has more lines than
 * collapsedLineCount, onLayout calls collapseText, which trims the last line word by word until it
 * fits with the suffix and installs it through setShortenedText. After expansion, onLayout sets a
 * click listener on the whole view that collapses it again, and the collapsed flag survives
 * recreation through the saved-state Bundle.
 */
package app.norvator.tv.norvator.tvapi.details.view

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.norvator.tv.norvator.model.extensions.getLastWord
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.norvator.tv.norvator.model.text.style.NorvatorClickableSpan
import app.ui2.isTablet

class ShowMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val dots = "…"

    private var isCollapsed = true
    /**
     * Changing the limit only re-lays out a view that is already laid out; the next onLayout
     * decides whether to collapse.
     */
    var collapsedLineCount = 4
        set(value) {
            field = value
            if (isLaidOut) {
                requestLayout()
            }
        }
    private var collapsedText: CharSequence = ""
    private var expandedText: CharSequence = ""
    private val tempTextBounds = Rect()

    var expandButtonText: String = ""
    /**
     * Runs from the click span on the expand label. It clears isCollapsed after setting the text,
     * because a setText that matches no stored text resets the flag to true.
     */
    private val onExpandClick = {
        text = expandedText
        setMaxLines(Integer.MAX_VALUE)
        isCollapsed = false
    }

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Measures the ink bounds of the plain string, so spans don't affect the width.
     */
    private fun measureTextWidth(spacedText: CharSequence): Int = paint.run {
        getTextBounds(spacedText.toString(), 0, spacedText.length, tempTextBounds)
        tempTextBounds.width()
    }

    private fun onTextClick(v: View) {
        // A listener left from before a new text was set must not cut the new text.
        if (isCollapsed) return
        collapseText()
        setOnClickListener(null)
    }

    /**
     * Spans are kept only when the receiver is a SpannableStringBuilder, which is copied first so
     * the receiver is left untouched; any other receiver is flattened into a String.
     */
    private fun CharSequence.appendSequence(other: CharSequence): CharSequence = when (this) {
        is SpannableStringBuilder -> SpannableStringBuilder(this).append(other)
        else -> "$this$other"
    }

    private fun collapseText() {
        // Needs a layout with at least collapsedLineCount lines: with the default of 4, this reads
        // line index 3, the last line shown when collapsed.
        val lastLineEnd = layout.getLineEnd(collapsedLineCount - 1)
        collapsedText = expandedText.subSequenceCompat(0, lastLineEnd)
        var splitText = lastLineText.trimTrailingSeparators()

        // Drop words from the last visible line until it fits together with the dots and the button text
        while (measureTextWidth(splitText.appendSequence(dotsWithButton)) > width - totalPaddingLeft - totalPaddingRight && collapsedText.isNotBlank()) {
            val spaceIndex = splitText.lastIndexOf(splitText.getLastWord())
            // If the last word is found at index 0 or not found at all, only one word is left, and
            // it stays even when it is too wide.
            if (spaceIndex > 0) {
                splitText = splitText.subSequenceCompat(0, spaceIndex).trimTrailingSeparators()
            } else {
                break
            }
        }

        val lastStringWidth = measureTextWidth(splitText)
        // Finds where the shortened line ends inside the cut text; if it can't be found, the cut
        // text gets no ellipsis or label.
        val lastIndexWithinCollapsedSequence = collapsedText.lastIndexOf(splitText.toString())
        if (lastIndexWithinCollapsedSequence >= 0) {
            collapsedText = collapsedText.subSequenceCompat(
                0,
                lastIndexWithinCollapsedSequence + splitText.length
            ).appendSequence(dotsWithButton)
        }

        isCollapsed = true
        setShortenedText(collapsedText)
    }

    private val dotsWithButton: String
        get() = StringBuilder().apply {
            append(dots)
            if (expandButtonText.isNotBlank()) {
                append(" $expandButtonText")
            }
        }.toString()

    /**
     * Text of the last line allowed when collapsed, taken from the current layout's start and end
     * offsets for that line.
     */
    private val lastLineText: CharSequence
        get() = expandedText.subSequenceCompat(
            layout.getLineStart(collapsedLineCount - 1),
            layout.getLineEnd(collapsedLineCount - 1)
        )

    private fun CharSequence.subSequenceCompat(startIndex: Int, endIndex: Int): CharSequence {
        return if (this is SpannableStringBuilder) subSequence(startIndex, endIndex)
        else subSequence(startIndex, endIndex).toString()
    }

    private fun CharSequence.trimTrailingSeparators(): CharSequence {
        // Only a run of commas, periods or spaces that ends at the last character is cut: "end, "
        // becomes "end", while "a.b" is returned unchanged.
        val removalInfo = trimmedLastLineCharsRegex.findAll(this).lastOrNull()
                ?: return this
        return if (removalInfo.range.last == lastIndex) {
            subSequenceCompat(
                startIndex = 0,
                endIndex = removalInfo.range.first
            )
        } else {
            this
        }
    }

    private fun setShortenedText(text: CharSequence) {
        val spannable = SpannableString(text)

        // The label sits at the very end of the collapsed text, so the last
        // expandButtonText.length characters get the click span; with an empty label the span has
        // zero length.
        spannable.setSpan(
            NorvatorClickableSpan(onExpandClick),
            text.length - expandButtonText.length,
            text.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        setText(spannable, BufferType.SPANNABLE)
        setMaxLines(collapsedLineCount)
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Collapsing runs only when the layout holds more lines than allowed, so text that already
        // fits stays as it is, without a suffix.
        if (isCollapsed && layout?.lineCount ?: 0 > collapsedLineCount) {
            collapseText()
        }

        if (!isCollapsed) {
            setOnClickListener(::onTextClick)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            // The flag is read before the superclass restores the text, and an expanded view drops
            // its line limit so that all lines show again.
            isCollapsed = state.getBoolean("collapsed_state")
            super.onRestoreInstanceState(state.getParcelable("super_state"))
            if (!isCollapsed) {
                setMaxLines(Integer.MAX_VALUE)
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        state.putParcelable("super_state", super.onSaveInstanceState())
        state.putBoolean("collapsed_state", isCollapsed)
        return state
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Text whose string equals a stored collapsed or expanded text is shown as given, keeping
        // the stored texts and the current collapse state.
        if (text.toString() == collapsedText || text.toString() == expandedText) {
            super.setText(text, type)
            return
        }

        // Any other text is shortened first and becomes the new expanded text. The view returns to
        // collapsed and is re-laid out, so onLayout can cut it again.
        val shortenedText = text?.shortenedText(context.isTablet())
        super.setText(shortenedText, type)

        expandedText = shortenedText.orEmpty()
        maxLines = collapsedLineCount
        isCollapsed = true
        requestLayout()
    }

    companion object {
        private val trimmedLastLineCharsRegex = """[,. ]+""".toRegex()
    }
}
