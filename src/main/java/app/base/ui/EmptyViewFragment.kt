/*
 * Shows a placeholder view with a translated not-implemented message for components that have no
 * dedicated screen.
 */
package app.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.ViewIds
import app.norvator.tv.norvator.model.tvapi.components.OtherComponent
import nl.wellaria.hdaustria.R

/**
 * Launches when opening unknown components
 */
class EmptyViewFragment: TopComponentFragment<OtherComponent>() {

    /**
     * The view is inflated without attaching, since the fragment manager attaches the returned
     * view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.empty_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.emptyViewText).apply {
            // The text is looked up by key through the inherited translator.
            text = translator.translate("sg.ui.function.not_implemented")
        }
    }
}
