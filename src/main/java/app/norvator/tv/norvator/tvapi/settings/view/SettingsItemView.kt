/*
 * Shows one settings row made from a layout with an icon, a title, a label, a subtitle, a summary,
 * a badge summary, a summary icon and a chevron. The constructor inflates the layout and looks up
 * each child once into private fields. When XML attributes are given, it passes them through the
 * same public setters that callers use later. Each setter controls both the content and the
 * visibility of its child, so a row can be reconfigured at any time after construction.
 */
package app.norvator.tv.norvator.tvapi.settings.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.eldavex.loadImage
import app.eldavex.setTextOrHide
import app.di.StyleableIds
import app.resources.FontIconDrawable
import app.resources.createIcon
import nl.wellaria.hdaustria.R

/**
 * View that displays icon, title, subtitle and summary texts
 */
class SettingsItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    fun setChevronHidden(isHidden: Boolean) {
        chevron.visibility = if (!isHidden) View.VISIBLE else View.GONE
    }

    /**
     * The tint is applied to the label background only when a color is given, so passing null
     * leaves any earlier tint in place.
     */
    fun setLabel(label: CharSequence?, color: Int?) {
        this.label.setTextOrHide(label)
        if (color != null) {
            this.label.setBackgroundTintList(ColorStateList.valueOf(color))
        }
    }

    /**
     * A null drawable hides the chevron instead of leaving an empty slot. setChevronVisible and
     * setChevronHidden only change visibility and keep the current drawable.
     */
    fun setChevronDrawable(chevron: Drawable?) {
        this.chevron.visibility = if (chevron != null) View.VISIBLE else View.GONE
        this.chevron.setImageDrawable(chevron)
    }

    fun setChevronVisible(isVisible: Boolean) {
        this.chevron.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A null, empty or whitespace-only code such as "  " gives no drawable, so the icon view is
     * hidden and cleared. Any other code is turned into a font icon through createIcon.
     */
    fun setIconCode(iconCode: String?) {
        val icon: FontIconDrawable? = if (iconCode != null && iconCode.isNotBlank()) createIcon(context, iconCode) else null
        this.icon.visibility = if (icon != null) View.VISIBLE else View.GONE
        this.icon.setImageDrawable(icon)
    }

    fun setSubtitle(text: CharSequence?) {
        subtitle.setTextOrHide(text)
        requestLayout()
    }

    fun setSummary(text: CharSequence?) {
        summary.setTextOrHide(text)
    }

    fun setSummaryAsBadge(text: CharSequence?) {
        badgeSummary.setTextOrHide(text)
    }

    fun setSummaryIconDrawable(drawable: Drawable?) {
        summaryIcon.visibility = if (drawable != null) View.VISIBLE else View.GONE
        summaryIcon.setImageDrawable(drawable)
    }

    /**
     * Visibility depends only on whether the URL is null or blank, and the URL is passed to
     * loadImage in every case.
     */
    fun setSummaryIconUrl(url: String?) {
        summaryIcon.visibility = if (!url.isNullOrBlank()) View.VISIBLE else View.GONE
        summaryIcon.loadImage(url)
    }

    fun setTitle(text: CharSequence?) {
        title.setTextOrHide(text)
    }

    private val icon: AppCompatImageView
    private val title: TextView
    private val label: TextView
    private val subtitle: TextView
    private val summary: TextView
    private val summaryIcon: ImageView
    private val chevron: ImageView
    private val badgeSummary: TextView

    /**
     * The setters called below read the child fields, so all the findViewById lookups must finish
     * before any setter runs, or the setters would reach unassigned fields.
     */
    init {
        View.inflate(context, R.layout.item_rich_settings, this)

        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        label = findViewById(R.id.label)
        subtitle = findViewById(R.id.subtitle)
        summary = findViewById(R.id.summary)
        summaryIcon = findViewById(R.id.summary_icon)
        chevron = findViewById(R.id.chevron)
        badgeSummary = findViewById(R.id.badge_summary)

        // Attributes are read by fixed index from StyleableIds.attrsOther. Index 3 is read as a
        // boolean that defaults to true, so the chevron shows unless the attribute turns it off.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrsOther)
            val icon = typedArray.getString(1)
            setIconCode(icon)
            // This runs after setIconCode, so its decision is the one that stands: the icon is
            // shown whenever the attribute string is present at all.
            this.icon.visibility = if (icon != null) View.VISIBLE else View.GONE
            setTitle(typedArray.getString(6))
            setLabel(typedArray.getString(2), null)
            setSubtitle(typedArray.getString(4))
            setSummary(typedArray.getString(5))
            setSummaryAsBadge(typedArray.getString(0))
            setChevronVisible(typedArray.getBoolean(3, true))
            // The array is recycled only after every value has been read, because a TypedArray
            // cannot be used after recycling.
            typedArray.recycle()
        }
    }
}
