/*
 * A fragment that lists the account's devices so the user can pick one to remove. Its
 * RemoveDeviceModel travels in the arguments bundle and is read back in onViewCreated. The label
 * text is translated in a coroutine after the model is handed to the view model. The list adapter
 * is refilled from the view model's device flow while the view is resumed. Tapping an entry opens
 * a confirmation dialog. Confirming posts the device id as a fragment result and pops the back
 * stack.
 */
package app.devices

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.asset.FragmentProvider2
import app.asset.ViewModelFactoryProvider
import app.asset.ViewModelStoreGetter
import app.eldavex.setTextOrHide
import app.devices.DispatcherHelper as DeviceViewModel
import app.devices2.DeviceListAdapter
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

class RemoveDeviceFragment() :
        Fragment(nl.wellaria.hdaustria.R.layout.login_activity_layout) {
    /**
     * Resolved lazily from this fragment's own view model store with the shared factory. It is
     * first touched in setLabelAsync or setupDeviceList.
     */
    private val viewModel: DeviceViewModel by createViewModelLazy(
            DeviceViewModel::class,
            ViewModelStoreGetter(FragmentProvider2(this)),
            ViewModelFactoryProvider
    )

    /**
     * Handed to the adapter so taps only open the confirmation dialog. Nothing is removed until
     * the user confirms.
     */
    private val onItemClick = object : DeviceListAdapter.DeviceClickListener {
        override fun onDeviceClick(item: DeviceEntry) {
            showConfirmDialog(item)
        }
    }

    /**
     * The model goes into arguments rather than a field so it survives recreation, when the system
     * calls the no-argument constructor. onViewCreated reads it back under MODEL_KEY.
     */
    constructor(model: RemoveDeviceModel) : this() {
        arguments = bundleOf(MODEL_KEY to model)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // requireArguments throws if no arguments were set, and the cast throws if MODEL_KEY is
        // missing or holds another type.
        val model: RemoveDeviceModel = args.getSerializable(MODEL_KEY) as RemoveDeviceModel
        val container = view.findViewById<View>(R.id.devices_to_remove_container)
        container.visibility = View.VISIBLE
        // Runs on the fragment's lifecycleScope, so a pending translation is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            val labelView = view.findViewById<View>(R.id.login_title_text) as TextView
            setLabelAsync(model, labelView)
        }
        val setCurrentDeviceId = model.currentDeviceId
        val listDevices = view.findViewById<View>(R.id.listDevices)
        val currentDeviceId = listDevices as RecyclerView
        setupDeviceList(setCurrentDeviceId, currentDeviceId)
    }

    private suspend fun setLabelAsync(model: RemoveDeviceModel, label: TextView) {
        // The model is given to the view model before the translation lookup.
        viewModel.setRemoveDeviceModel(model)
        val key = model.label
        // A null label key skips the lookup and passes null on to setTextOrHide.
        val text = if (key == null) null else viewModel.getTranslation(key, *arrayOf<Any>())
        label.setTextOrHide(text)
    }

    private fun setupDeviceList(currentDeviceId: String?, deviceList: RecyclerView) {
        // The adapter starts empty; real entries arrive from the flow collected below.
        val list = ArrayList<DeviceEntry>()
        val adapter =
                DeviceListAdapter(list, onItemClick, currentDeviceId)
        deviceList.adapter = adapter
        val data = viewModel.getDevices()
        // Tied to the view's lifecycle, so collection suspends while not resumed and ends when the
        // view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            data.collect {
                // Each emission replaces the whole list and redraws every row.
                adapter.model = it
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun showConfirmDialog(deviceEntry: DeviceEntry) {
        DialogsFactory.showDeviceRemovalConfirmationDialog(
                requireContext(),
                deviceEntry.name.orEmpty(),
                onPositiveButton = { _, _ ->
                    setFragmentResult(
                            "req_remove_device",
                            bundleOf("result_key" to deviceEntry.id)
                    )
                    parentFragmentManager.popBackStack()
                })
    }

    companion object {
        private const val MODEL_KEY = "model_key"
    }
}
