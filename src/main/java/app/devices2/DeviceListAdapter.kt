/*
 * Adapts a list of device entries to a RecyclerView, inflating one row layout per item and letting
 * DeviceViewHolder bind each entry with the shared click listener and current device id.
 */
package app.devices2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import nl.wellaria.hdaustria.R

class DeviceListAdapter(

        var model: List<DeviceEntry>,
        private val callback: DeviceClickListener,
        private val currentDeviceId: String?

) : RecyclerView.Adapter<DeviceViewHolder>() {

    interface DeviceClickListener {
        fun onDeviceClick(deviceEntry: DeviceEntry)
    }


    override fun getItemCount() = model.size


    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(model[position], callback, currentDeviceId)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(parent.inflateLayout(R.layout.logged_device_list_single_element))
    }

}
