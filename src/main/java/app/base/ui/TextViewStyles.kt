/*
 * Extension helpers for the TextViews used as rows in a filter list. One sets a full-width layout
 * of a given height with padding and centred text. The two style helpers each set typeface, size
 * and colour, so calling either one fully overrides the other.
 */
package app.base.ui

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import nl.wellaria.hdaustria.R

fun TextView.applyFilterLayout(height: Int) =
    apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        context.resources.getDimension(R.dimen.space).toInt().also {
            setPadding(it, it, it, it)
        }
        gravity = android.view.Gravity.CENTER
    }

fun TextView.applyHighlightedStyle() =
    apply {
        // applyNormalStyle resets the typeface.
        typeface = Typeface.DEFAULT_BOLD
        // getDimension already returns pixels, so the unit must be PX; any other unit would scale
        // the value a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_filter_highlighted))
        setTextColor(ContextCompat.getColor(context, R.color.titleColor))
    }

fun TextView.applyNormalStyle() =
    apply {
        typeface = Typeface.DEFAULT
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_filter_normal))
        setTextColor(ContextCompat.getColor(context, R.color.secondaryText))
    }
