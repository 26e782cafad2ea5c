/*
 * Binds one cast route row: its name, its description, and a route icon and check icon whose look
 * depends on whether the item's id matches the callback's selectedId. A click hands the whole item
 * back to the callback. The views are found once, when the holder is built, and are reused by
 * every later bind.
 */
package app.cast2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.mediarouter.media.MediaRouter.RouteInfo
import app.resources.fontDrawable
import app.resources.getThemeColor
import app.resources.setColor3
import items.BindableViewHolder
import items.DiffItem
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.applyIcon

class CastRouteViewHolder(itemView: View) : BindableViewHolder<DiffItem<CastDevice2<RouteInfo>>, CastDeviceAdapter.Callback>(itemView) {

    private val icon: FontImageView = itemView.findViewById(R.id.icon)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val checkIcon: FontImageView = itemView.findViewById(R.id.check_icon)

    private fun isCurrentRoute(itemData: DiffItem<CastDevice2<RouteInfo>>, callback: CastDeviceAdapter.Callback) =
            callback.selectedId == itemData.data.id.id

    /**
     * The glyph code is picked from the checked flag. The glyph is tinted with the value
     * getThemeColor returns for the theme's textColorPrimary attribute, given R.color.titleColor
     * as its second argument.
     */
    private fun setIconFont(imageView: ImageView, checked: Boolean, normalCode: String, checkedCode: String) = imageView.setImageDrawable(
            fontDrawable(itemView.context, if (checked) checkedCode else normalCode) {
                setColor3(itemView.context.getThemeColor(android.R.attr.textColorPrimary, ContextCompat.getColor(itemView.context, R.color.titleColor)))
            }
    )

    override fun bind(itemData: DiffItem<CastDevice2<RouteInfo>>, callback: CastDeviceAdapter.Callback, list: List<Bundle>?) {
        title.text = itemData.data.name
        subtitle.visibility = View.VISIBLE
        // A null description is set to empty text so a recycled row does not keep the subtitle of
        // the route it showed before.
        subtitle.text = itemData.data.id.description ?: ""

        val currentRoute = isCurrentRoute(itemData, callback)
        setIconFont(icon, currentRoute, "e912", "e92b")

        // Both branches set the check icon, so a reused row never keeps the icon from its previous
        // item.
        if (currentRoute) {
            checkIcon.applyIcon("e91d")
        } else {
            checkIcon.setImageResource(R.drawable.ic_unchecked)
        }

        // The listener is set again on each bind so that it captures the current item rather than
        // one from an earlier bind.
        itemView.setOnClickListener {
            callback.onDeviceClicked(itemData.data)
        }
    }

    companion object
}
