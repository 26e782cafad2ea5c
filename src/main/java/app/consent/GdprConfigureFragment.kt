/*
 * Shows the consent list in a RecyclerView and hands clicks to the hosting activity through
 * ProvisionCallback. The host is captured in onAttach and cleared in onDetach, so close and
 * message requests are dropped while detached. onViewCreated first injects the translator, then
 * wires the list, dividers, title and back button, and finally observes the view model's items.
 */
package app.consent

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.ViewModelFactoryProvider
import app.common.Translator
import app.di.ViewIds
import app.provision.ProvisionCallback
import app.norvator.tv.norvator.ExApplication
import app.ui2.SeparatorItemDecoration
import evnevan.DetailedRowViewHolder
import evnevan.EvneVanAdapter
import evnevan.RowCallback
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView

class GdprConfigureFragment : Fragment(R.layout.fragment_gdpr_configure_overview), RowCallback {

    companion object {
        private const val kBackButton = "backButton"

        /**
         * The back icon string travels in the arguments bundle, so it survives fragment
         * recreation; a missing value leaves the default icon.
         */
        fun newInstance(backButton: String) = GdprConfigureFragment().apply {
            arguments = bundleOf(kBackButton to backButton)
        }
    }

    @Inject
    lateinit var translator: Translator

    private var navigator: ProvisionCallback? = null

    /**
     * Scoped to this fragment, so the items outlive configuration changes.
     */
    private val viewModel: ConsentViewModel by viewModels(factoryProducer = ViewModelFactoryProvider.FACTORY_PROVIDER)
    /**
     * Built with this as RowCallback, so row taps reach onRowSelected.
     */
    private val adapter = EvneVanAdapter(this)

    private fun onCloseClicked(v: View) {
        navigator?.close()
    }

    private fun onItemsChanged(items: List<ConsentRow>) {
        adapter.setItems(items)
    }

    override fun onRowSelected(consentId: String) {
        (navigator)?.showMessage(consentId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? gives null instead of throwing when the host does not implement ProvisionCallback.
        navigator = context as? ProvisionCallback
    }

    override fun onDetach() {
        super.onDetach()
        navigator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before the title coroutine reads translator, or the lateinit access throws.
        ExApplication.appComponent().inject(this)
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(ViewIds.list).apply {
            layoutManager = LinearLayoutManager(this@GdprConfigureFragment.context)
            adapter = this@GdprConfigureFragment.adapter
        }
        view.findViewById<RecyclerView>(ViewIds.list).apply {
            // Dividers are drawn only under DetailedRowViewHolder rows, indented by the content
            // margin, and also after the last item.
            addItemDecoration(SeparatorItemDecoration(view.context).also {
                it.getAppliedViewHolders().addAll(listOf(DetailedRowViewHolder::class.java))
                it.setLeftMargin(view.context.resources.getDimensionPixelSize(R.dimen.default_content_margin))
                it.setDrawLastItemDivider(true)
            })
        }
        // The translation suspends, so it runs in a coroutine rather than blocking view setup.
        lifecycleScope.launch {
            view.findViewById<AppCompatTextView>(ViewIds.title).text = translator.translateArgsSuspend("sg.ui.consent")
        }
        arguments?.getString(kBackButton)?.let {
            view.findViewById<FontImageView>(ViewIds.back).setIcon(it)
        }
        view.findViewById<FontImageView>(ViewIds.back).setOnClickListener(::onCloseClicked)
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.items.observe(viewLifecycleOwner, ::onItemsChanged)
    }
}
