/*
 * Shows the download-quality settings screen. Once the view exists, it injects dependencies, gives
 * the toolbar a translated title and a back button that goes to the activity's back handling, and
 * wires the quality view's callback back into its checkbox.
 */
package app.download.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.base.ui.BackPressHandler
import javax.inject.Inject
import nl.wellaria.hdaustria.R
import app.common.Translator

class DownloadQualityFragment : Fragment(R.layout.download_quality_choice_fragment), BackPressHandler {

    @Inject
    lateinit var translator: Translator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before super and initViews so that lateinit fields are set before any
        // view setup can read them.
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {

        val toolbar = view.findViewById<TopComponentToolbar>(R.id.toolbar)
        toolbar.setupBackButton { goBack(it) }
        toolbar.setTitle(toolbar.translator.translateFormat("sg.ui.settings.downloads"))
        val qualityView = view.findViewById<DownloadQualityView>(R.id.quality_view)
        // The callback ignores its first argument and hands the reported quality straight back to
        // the same view, so the checkbox follows whatever quality the view reports.
        qualityView.o("", null, true) { _, quality ->
            qualityView.setQualityCheckbox(quality)
        }
    }

    private fun goBack(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * Adds no behaviour; the result is whatever the BackPressHandler default returns.
     */
    override fun handleBackPress(): Boolean {
        return super.handleBackPress()
    }
}
