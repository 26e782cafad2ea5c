/*
 * Full-screen dialog listing filter labels, with the selected row highlighted and scrolled to the
 * center. The selection and labels are kept in the arguments bundle, so they survive recreation
 * through the no-argument constructor. Picking a row dismisses the dialog, then passes the
 * position to clickListener if one is set.
 */
package app.filter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvguide.CenterScrollLayoutManager
import nl.wellaria.hdaustria.R

class FilterDialog() : DialogFragment(R.layout.fragment_filter) {

    /**
     * bundleOf stores the list as a Serializable, and getFilterArgs reads it back the same way.
     */
    constructor(selectedPosition: Int, filters: List<String>) : this() {
        arguments = bundleOf(
            KEY_SELECTED_POS to selectedPosition,
            KEY_FILTERS to filters
        )
    }

    private val adapter = FilterAdapter(::onItemSelected)

    private fun onItemSelected(position: Int) {
        dismiss()
        clickListener?.onItemClick(position)
    }

    /**
     * Not kept in arguments, so it is null after recreation unless it is set again.
     */
    var clickListener: MissingInfoDialogFragment? = null

    private fun getFilterArgs() = requireArguments().getSerializable(KEY_FILTERS) as List<String>
    private fun getSelectedPosition() = requireArguments().getInt(KEY_SELECTED_POS)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), theme).apply {
            val window = this.window
            if (window != null) {
                window.decorView.background = null
                window.decorView.setPadding(0, 0, 0, 0)
                window.setDimAmount(0.8f)
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                // Copies the host activity's window flags so the dialog window carries the same
                // ones.
                window.addFlags(requireActivity().window.attributes.flags)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        val layoutManager = CenterScrollLayoutManager(view.context)

        // The index and labels are set before the adapter is attached, so the first layout uses
        // them without a notify call.
        adapter.apply {
            setSelectedIndex(getSelectedPosition())
            setFilters(getFilterArgs())
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        layoutManager.scrollToCenter(getSelectedPosition())

        val closeButton = view.findViewById<ImageView>(R.id.close_button)
        closeButton.setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    companion object {
        private const val KEY_SELECTED_POS = "key_selected_pos"
        private const val KEY_FILTERS = "key_filters"
    }
}
