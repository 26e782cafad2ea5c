package app.ui.details

import android.widget.TextView
import androidx.core.view.isVisible
import app.norvator.tv.norvator.model.entitlements.AssetEntitlement
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import org.joda.time.Duration
import app.prefs.formatTimeLeft
import app.prefs.formatValidity
import app.ui2.UiUtils

// Extracts raw data from the DetailsItem domain model and prepares it for display
object DetailsFormatter {

fun getSubtitle(item: DetailsItem): String? = item.buildSubtitle()

/**
 * The view is visible only when text is non-blank.
 */
fun bindText(view: TextView, text: String?) = view.setTextOrHide(text)

//formats the time left until the rental entitlement ends
private fun AssetEntitlement.formatExpiry(): String? =
    endTime?.let { Duration(timeInMillis(it) - now).formatValidity() }

//picks the right subtitle based on asset type
private fun DetailsItem.buildSubtitle(): String? = when (val asset = episode ?: shortAsset) {
    is PastAsset -> asset.formatTimeLeft()
    is ShortVod -> rentModel?.entitlement?.formatExpiry()
    else -> null
}

//hides view if text is null or blank
private fun TextView.setTextOrHide(text: String?) {
    // Blank text still gets assigned but the view is hidden. Null clears the text.
    isVisible = !text.isNullOrBlank()
    // Text is shortened differently on tablets.
    this.text = text?.shortenedText(UiUtils.isTablet(context))
}
}
