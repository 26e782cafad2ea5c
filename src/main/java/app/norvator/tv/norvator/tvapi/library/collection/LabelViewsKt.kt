/*
 * Shows or hides a badge TextView based on an optional asset label, setting its text and
 * background tint.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView

import app.norvator.tv.norvator.model.asset.AssetLabel

fun TextView.applyLabel(label: AssetLabel?, hiddenVisibility: Int = View.GONE) {
    visibility = if (label != null) View.VISIBLE else hiddenVisibility
    // A null label only hides the view; its previous text and tint stay.
    if (label != null) {
        setText(label.text)
        backgroundTintList = ColorStateList.valueOf(label.backgroundColor)
    }
}
