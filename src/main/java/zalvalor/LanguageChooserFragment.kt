/*
 * Bottom sheet that lists the available languages of a LanguagesModel passed in through the
 * fragment arguments. A tapped language is published as a fragment result under "select_lang",
 * with the code in "result_chosen_lang", and the sheet then closes. Dependencies are injected in
 * onViewCreated, before the translator fills in the title and subtitle.
 */
package zalvalor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.expandSheet
import app.eldavex.limitSheetWidth
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import nl.wellaria.hdaustria.R

class LanguageChooserFragment() : BottomSheetDialogFragment() {

    @Inject
    lateinit var translator: Translator

    private var recyclerView: RecyclerView? = null

    /**
     * The model goes into the arguments so it survives when the system recreates the fragment
     * through the no-argument constructor. bundleOf throws for a value type that a Bundle cannot
     * hold.
     */
    constructor(model: LanguagesModel) : this() {
        arguments = bundleOf(
            ARG_MODEL to model
        )
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onLanguageChosen(langCode: String) {
        // The result is set before dismiss. A listener registered for "select_lang" on the same
        // fragment manager receives the chosen code.
        setFragmentResult(
            "select_lang",
            bundleOf(
                "result_chosen_lang" to langCode
            )
        )
        dismiss()
    }

    private val clickListener = LanguageAdapter.OnLanguageClickListener { langCode -> onLanguageChosen(langCode) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.choose_lang_fragment, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter, which holds a click listener bound to this fragment, once the view is
        // gone.
        recyclerView?.adapter = null
    }

    override fun onStart() {
        super.onStart()

        expandSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before translator is read below. Reading the lateinit property before injection
        // throws.
        ExApplication.appComponent.inject(this)

        view.findViewById<View>(R.id.close).setOnClickListener { onCloseClicked(it) }
        view.findViewById<TextView>(R.id.title).text = translator.translateFormat("sg.ui.language")
        view.findViewById<TextView>(R.id.subtitle).text = translator.translateFormat("sg.ui.language.desc")

        limitSheetWidth()

        // Throws if the fragment was made without arguments or the stored value is not a
        // LanguagesModel.
        val model = requireArguments()[ARG_MODEL] as LanguagesModel

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.adapter = LanguageAdapter(model.availableLanguages, clickListener)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetTheme
    }

    companion object {
        private const val ARG_MODEL: String = "arg_model"
    }
}
