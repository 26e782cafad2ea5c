/*
 * Shows how much network recording storage is used and lets the user delete all recordings. When
 * the view is created, the fragment fills the static labels in a coroutine and observes the view
 * model's storage data to set the usage text, the progress bar and the remove button's visibility.
 * The remove button opens a confirmation dialog. Confirming calls removeRecordings, and the
 * reloaded data reaches the screen through the loadRecordings observer that is already registered.
 */
package npvr

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.common.DialogsFactory
import base.BaseToolbarFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import app.di.ViewIds
import app.base.ui.BackPressHandler
import app.asset.ViewModelFactoryProvider
import app.asset.observeLiveData

class NpvrStorageFragment : BaseToolbarFragment(), BackPressHandler {

    private val viewModel: NpvrStorageViewModel by viewModels(factoryProducer = ViewModelFactoryProvider)

    private val onRemoveRecordingsResultObserver = Observer<Unit> {
        // Nothing to do; the view model reloads the storage data itself.
    }

    override val contentLayoutRes: Int? = R.layout.fragment_storage

    override val title: String
        get() = translator.translateFormat("sg.ui.storage")

    override fun handleBackPress(): Boolean = super<BackPressHandler>.handleBackPress()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadLabels()

        // Runs each time the view model posts storage data, including the reload after a removal.
        observeLiveData(viewModel.loadRecordings()) {
            // Truncated toward zero, e.g. 5400 used of 36000 gives 15.
            val percent = (it.usedDuration.toDouble() / it.maxDuration * 100).toInt()
            // Integer division drops partial hours, so 5400 gives 1.
            val usedHours = it.usedDuration / 3600
            val maxHours = it.maxDuration / 3600

            requireView().findViewById<TextView>(ViewIds.usedText).text =
                translator.translateFormat("sg.ui.storage.used", usedHours, maxHours)

            requireView().findViewById<ProgressBar>(ViewIds.storageProgress).progress = percent
            // Because of truncation, usage under one percent also hides the button, e.g. 300 of
            // 36000 gives 0.
            requireView().findViewById<MaterialButton>(ViewIds.removeRecordingsButton).visibility = if (percent == 0) View.GONE else View.VISIBLE
        }

        requireView().findViewById<MaterialButton>(ViewIds.removeRecordingsButton).setOnClickListener { onRemoveClick(it) }
    }

    private fun loadLabels() {
        // Tied to the view lifecycle, so label loading is cancelled with the view; each label
        // waits for the previous translation to finish.
        viewLifecycleOwner.lifecycleScope.launch {
            requireView().findViewById<TextView>(ViewIds.npvrTitle).text = translator.translateArgsSuspend("sg.ui.library.npvr")
            requireView().findViewById<TextView>(ViewIds.storageSpaceLabel).text = translator.translateArgsSuspend("sg.ui.storage.space")
            requireView().findViewById<MaterialButton>(ViewIds.removeRecordingsButton).text = translator.translateArgsSuspend("sg.ui.account.npvr.remove_recordings")
            requireView().findViewById<TextView>(ViewIds.removeLabel).text = translator.translateArgsSuspend("sg.ui.storage.npvr.remove")
            requireView().findViewById<TextView>(ViewIds.descriptionText).text = translator.translateArgsSuspend("sg.ui.storage.npvr.desc")
        }
    }

    private fun onRemoveClick(view: View) {
        // If the factory returns null, no dialog appears and nothing is removed.
        DialogsFactory.createRemoveRecordingsDialog(requireActivity(), this::onRemoveConfirmed)?.show()
    }

    private fun onRemoveConfirmed(dialog: DialogInterface, which: Int) {
        // Each confirmation starts a new deletion and observes the same result LiveData again with
        // the same no-op observer.
        viewModel.removeRecordings().observe(viewLifecycleOwner, onRemoveRecordingsResultObserver)
    }

    companion object
}
