/*
 * Builds a horizontal row holding a name label and a check icon, padded on all sides, and restyles
 * both whenever isChecked is assigned. Call setFonts before assigning isChecked, because the
 * styling step reads the stored fonts at that moment. Changing the fonts later has no effect until
 * isChecked is set again.
 */
package app.resources

import nl.wellaria.hdaustria.R
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import tv.norvator.norvator_components.FontImageView

class CheckableItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val itemNameView: TextView
    private val checkedIcon: FontImageView

    /**
     * Any assignment reapplies the styling, even to the same value. The initial false is never
     * applied in init, so until the first assignment the row shows whatever the layout defines.
     */
    var isChecked: Boolean = false
        set(checked) {
            field = checked
            updateCheckedState(checked)
        }

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.rail_padding)
        val spacing = resources.getDimensionPixelSize(R.dimen.default_dimen_16dp)
        // The horizontal padding comes from rail_padding and the vertical padding is 16dp. It is
        // set on this LinearLayout, which then hosts the inflated children.
        setPadding(padding, spacing, padding, spacing)
        inflate(context, R.layout.checkable_item_view, this)
        orientation = HORIZONTAL
        // These lookups find views only because inflate has already attached the layout to this
        // view.
        itemNameView = findViewById(R.id.item_name)
        checkedIcon = findViewById(R.id.checked_icon)
    }

    private fun updateCheckedState(checked: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's space, so the label does not shift when the
        // state toggles.
        checkedIcon.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        if (checked) {
            itemNameView.apply {
                setTextColor(ContextCompat.getColor(context, R.color.trinity))
                typeface = boldFont
            }
        } else {
            itemNameView.apply {
                setTextColor(ContextCompat.getColor(context, R.color.chineseSilver))
                typeface = regularFont
            }
        }
    }

    /**
     * Both fonts stay null until setFonts is called.
     */
    private var boldFont: Typeface? = null
    private var regularFont: Typeface? = null

    fun setFonts(boldFont: Typeface?, regularFont: Typeface?) {
        this.boldFont = boldFont
        this.regularFont = regularFont
    }

    /**
     * Returns an empty string when the label has no text.
     */
    fun getItemName(): CharSequence = itemNameView.text ?: ""
    fun setItemName(name: String) {
        itemNameView.text = name.capitalize()
    }
}
