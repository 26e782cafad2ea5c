/*
 * Shows a ModalCastData as a bottom sheet that holds a vertical list of cast and credits. The
 * model is kept in the fragment arguments, so the framework can rebuild the fragment through the
 * no-argument constructor. onViewCreated injects the translator, wires the close button and
 * creates the list adapter, and onDestroyView detaches the adapter again.
 */
package cast3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ModalCastData

import app.eldavex.expandSheet
import app.eldavex.limitSheetWidth

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.common.Translator

import javax.inject.Inject

import nl.wellaria.hdaustria.R

class CastDialogFragment() : BottomSheetDialogFragment() {

    private var recyclerView: RecyclerView? = null

    override fun getTheme() = R.style.BottomSheetTheme

    /**
     * Keeping the model in arguments rather than in a field means it is still available when the
     * fragment is recreated through the empty constructor.
     */
    constructor(model: ModalCastData) : this() {
        arguments = bundleOf(ARG_MODEL to model)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.modal_cast_view, container)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter releases it and its model, because the fragment can outlive its
        // view.
        recyclerView?.adapter = null
    }

    override fun onStart() {
        super.onStart()
        expandSheet()
    }

    @Inject
    lateinit var translator: Translator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection must run before translator is read below, since reading a lateinit property
        // before it is set throws.
        ExApplication.applicationComponent.inject(this)

        view.findViewById<View>(R.id.close).setOnClickListener(::onCloseClicked)

        limitSheetWidth()

        // requireArguments throws if the fragment was not created with the model constructor.
        val model = requireArguments()[ARG_MODEL] as ModalCastData

        recyclerView = view.findViewById<RecyclerView>(R.id.show_cast_list)?.also { recyclerView ->
            val adapter = CastCreditsAdapter(translator, model)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            recyclerView.isVisible = true
        }
    }

    companion object {
        private const val ARG_MODEL = "model"
    }

}
