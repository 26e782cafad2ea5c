package tv.norvator.norvator_components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import app.resources.createIcon

/**
 * An image view that shows one glyph of the app's icon font (see [createIcon]), given by its hex
 * code, in its own color and size. It can be checked (e.g. a favourite), which its drawable state
 * shows.
 */
class FontImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    /** The hex code of the glyph shown, null before one is set. */
    var iconCode: String? = null
        private set

    private var iconColor = Color.WHITE
    private var iconSizePx = -1

    fun setIcon(text: String, tintColor: Int? = null) {
        iconCode = text
        tintColor?.let { iconColor = it }
        refreshIcon()
    }

    fun setColor(color: Int) {
        iconColor = color
        refreshIcon()
    }

    fun setIconSize(sizePx: Int) {
        iconSizePx = sizePx
        refreshIcon()
    }

    /** The glyph size in pixels (see [setIconSize]). */
    var iconSize: Int
        get() = iconSizePx
        @JvmName("assignIconSize") set(value) = setIconSize(value)

    /** Shows the glyph [code] in the current color and size. */
    fun updateIcon(code: String) = setIcon(code)

    private var checked = false

    /** Checked state (e.g. a favourite set), shown through the view's state_checked drawables. */
    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }

    private fun refreshIcon() {
        val code = iconCode ?: return
        setImageDrawable(createIcon(context, code) {
            color = iconColor
            sizePx = iconSizePx
        })
    }
}
