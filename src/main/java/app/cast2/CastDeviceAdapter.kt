/*
 * Turns the stored cast devices into RecyclerView rows: one header row when the list is non-empty,
 * followed by one row per device. Rows are held as DiffItems whose view type picks the holder
 * class in onCreateViewHolder. setDevices replaces the device list and calls update, which
 * rebuilds every row and refreshes the whole list. Holders are bound only while a Callback is set;
 * the callback handles clicks and gives the currently selected id.
 */
package app.cast2

import android.view.ViewGroup
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.norvator.tv.norvator.ExApplication
import items.BindableViewHolder
import items.DiffItem
import nl.wellaria.hdaustria.R

@Suppress("UNCHECKED_CAST")
class CastDeviceAdapter : RecyclerView.Adapter<BindableViewHolder<*, CastDeviceAdapter.Callback>>() {
    /**
     * Flat row list that is rebuilt on every update; positions index straight into it.
     */
    private val data = ArrayList<DiffItem<Any?>>()
    private val chromecastDevices = ArrayList<CastDevice<MediaRouter.RouteInfo>>()
    private val translator = ExApplication.component().translator()
    var callback: Callback? = null
    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].viewType

    override fun onBindViewHolder(holder: BindableViewHolder<*, Callback>, position: Int) {
        // Copying the mutable property into a local lets the null check smart-cast, because the
        // property could change between the check and its use.
        val callback = callback
        if (callback != null && holder != null) {
            @Suppress("UNCHECKED_CAST") (holder as BindableViewHolder<Any?, Callback>).bind(data[position], callback)
        }
    }

    // 0: section header, 2: cast device
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<*, Callback> =
            when (viewType) {
                // The header row is created with type 0 in update.
                0 -> TitleViewHolder(parent.inflateLayout(R.layout.cast_device_header))
                // Device rows are created with type 2 in update, so any other type reaching this
                // method is an error.
                2 -> CastRouteViewHolder(parent.inflateLayout(R.layout.cast_device_item))
                else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
            }

    /**
     * Takes a copy of the given list's contents, so later changes to the caller's list do not show
     * until setDevices is called again.
     */
    fun setDevices(data: List<CastDevice<MediaRouter.RouteInfo>>) {
        chromecastDevices.clear()
        chromecastDevices.addAll(data)
        update()
    }

    fun update() {
        data.clear()

        // With no devices, no header is added and the list shows zero rows.
        if (chromecastDevices.isNotEmpty()) {
            data.add(DiffItem(0, translator.translateFormat("sg.ui.castmenu.google.cast.section"), 1))
        }
        chromecastDevices.forEach {
            data.add(DiffItem(2, it, it.name.hashCode()))
        }

        // There is no diffing: every row is rebound, including on a change to the selection alone.
        notifyDataSetChanged()
    }

    interface Callback {
        fun onDeviceClicked(chromecastDevice: CastDevice<MediaRouter.RouteInfo>)
        val selectedId: String
    }
}
