/*
 * Shows the connected devices in a list filled from DeviceEntryViewModel's LiveData, and shows or
 * hides a progress view from the view model's progress flag. Tapping a row's trash icon opens a
 * confirmation dialog, and only confirming asks the view model to remove that device.
 */
package app.devices2

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.observeLiveData
import app.base.ui.BackPressHandler
import app.common.AppDependencies
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.ui2.SeparatorItemDecoration
import base.BaseToolbarFragment
import nl.wellaria.hdaustria.R

class DevicesFragment : BaseToolbarFragment(), BackPressHandler, DeviceListAdapter.DeviceClickListener {

    /**
     * Translated on first access and kept for the fragment's lifetime.
     */
    override val title by lazy { translator.translate("sg.ui.devices.connected.title") }


    override val contentLayoutRes: Int = R.layout.devices_list_layout

    override val eventType = "connecteddevices_page"

    /**
     * Both are set in onViewCreated; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DeviceEntryViewModel


    private lateinit var adapter: DeviceListAdapter


    private fun observeViewModel() {

        observeLiveData(viewModel.progress) {
            devices_progress_id.isVisible = it
        }

        observeLiveData(viewModel.model) {

            adapter.model = it
            // The whole list is swapped, so every row is rebound even when only one device
            // changed.
            adapter.notifyDataSetChanged()
        }
    }


    private fun setupRecyclerView(di: AppDependencies, context: Context) {
        // Starts empty until the model observer delivers a list; the platform device id keeps this
        // device's own trash icon hidden.
        adapter = DeviceListAdapter(emptyList(), this, di.platformInfo.deviceId)
        devices_list_id.layoutManager = LinearLayoutManager(context)
        devices_list_id.adapter = adapter

        // The !! makes a missing divider drawable fail here with a NullPointerException.
        devices_list_id.addItemDecoration(
                SeparatorItemDecoration(
                        divider = ContextCompat.getDrawable(context, R.drawable.divider_horizontal)!!
                )
        )
    }

    override fun onDeviceClick(device: DeviceEntry) {
        confirmDeviceRemoval(device)
    }

    private fun confirmDeviceRemoval(entry: DeviceEntry) {
        // A null device name shows as empty text; removal runs only from the dialog's confirm
        // callback.
        DialogsFactory.showConfirmDialog(requireContext(), entry.name.orEmpty()) { _, _ ->
            viewModel.removeDevice(entry)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dependencies = ExApplication.dependencies

        viewModel = ViewModelProvider(this, ExApplication.viewModelFactory).get(DeviceEntryViewModel::class.java)

        observeViewModel()
        setupRecyclerView(dependencies, view.context)
    }
}

// The views of devices_list_layout.
private val DevicesFragment.devices_progress_id: View get() = requireView().findViewById(R.id.devices_progress_id)
/**
 * Each access looks the view up again through requireView, so it throws IllegalStateException when
 * the fragment has no view.
 */
private val DevicesFragment.devices_list_id: RecyclerView get() = requireView().findViewById(R.id.devices_list_id)
