package app.norvator.tv.norvator.model.text.style

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A clickable span drawn like the text around it (no underline, same colour). */
class NorvatorClickableSpan(private val onClick: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onClick()

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
