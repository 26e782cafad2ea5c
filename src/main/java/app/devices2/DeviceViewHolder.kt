/*
 * Binds one device row: picks an icon from the device type string, formats the last activity time,
 * and shows a trash icon that reports the bound entry through the click listener.
 */
package app.devices2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.setTextOrHide
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.DeviceType
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import nl.wellaria.hdaustria.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    companion object {

        /**
         * Matches the server's type string against enum names, so "iPad" gives the tablet icon and
         * a null or unknown type falls back to the generic one.
         */
        private fun resolveDeviceIcon(entry: DeviceEntry) = when {

            entry.deviceType.containsAny(DeviceType.AndroidPhone, DeviceType.iPhone) -> R.drawable.ic_cellphone_black

            entry.deviceType.containsAny(DeviceType.AndroidTablet, DeviceType.iPad) -> R.drawable.ic_tablet_black

            else -> R.drawable.ic_devices
        }


        /**
         * Captured once when the companion is initialised, not on each bind, so the year test
         * below compares against that moment.
         */
        private val now = DateTime.now()
        private val lastUsedDateFormatYear = DateTimeFormat.forPattern("dd MMM YYYY HH:mm")
        private val lastUsedDateFormat = DateTimeFormat.forPattern("dd MMM HH:mm")
    }


    fun bind(deviceEntry: DeviceEntry, callback: DeviceListAdapter.DeviceClickListener, currentDeviceId: String?) {
        itemView.device_name.text = deviceEntry.name

        itemView.device_icon.setImageResource(resolveDeviceIcon(deviceEntry))

        // A missing timestamp becomes 0, which the next step treats as no activity and turns into
        // empty text.
        val lastActivityInMillis = deviceEntry.lastActivity?.timeInMillis() ?: 0L

        val lastUsedDateStr = when {
            lastActivityInMillis == 0L -> ""
            // Within the year of now the year is left out, e.g. "05 Mar 14:30"; any other year
            // prints the year before the time.
            DateTime(lastActivityInMillis).year() == now.year() -> lastUsedDateFormat.print(lastActivityInMillis)
            else -> lastUsedDateFormatYear.print(lastActivityInMillis)
        }

        itemView.subtitle.setTextOrHide(lastUsedDateStr)

        // The current device cannot be removed from the list
        itemView.trash_icon.isVisible = deviceEntry.removable && deviceEntry.id != currentDeviceId
        // Set on every bind, so a recycled row replaces its old listener and reports the entry it
        // now shows.
        itemView.trash_icon.setOnClickListener { callback.onDeviceClick(deviceEntry) }

    }

}

// The views of a device row (logged_device_list_single_element).
private val View.device_name: TextView get() = findViewById(R.id.device_name)
private val View.device_icon: ImageView get() = findViewById(R.id.device_icon)
private val View.subtitle: TextView get() = findViewById(R.id.subtitle)
private val View.trash_icon: ImageView get() = findViewById(R.id.trash_icon)

/** Whether the device type, as the server names it, is one of [types]. */
private fun String?.containsAny(vararg types: DeviceType): Boolean = types.any { it.name == this }
