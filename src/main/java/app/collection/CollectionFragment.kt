/*
 * Shows collection rows as swipeable pages with matching tabs, or a no-content message when there
 * are none. On view creation it discards earlier view models, registers its store and asks
 * CollectionViewModel to reload for the current uiMainComponent. Once the view exists it observes
 * the posted rows. Each posted list rebuilds the pager adapter and re-attaches a TabLayoutMediator
 * whose tab titles come from each row's label, with plain date strings turned into day names. The
 * adapter and the pager's link to it are dropped when the view is destroyed.
 */
package app.collection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.asset.ViewModelFactoryProvider
import app.asset.observeLiveData
import app.eldavex.adjustTabLayoutModeOnLayout
import app.eldavex.attachTabTextAppearance
import app.base.ui.TopComponentFragment
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.ui2.UiUtils.formatRelativeDateWithDot as getDateNameString
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import nl.wellaria.hdaustria.R
import org.joda.time.LocalDate
import java.text.SimpleDateFormat
import java.util.Locale

class CollectionFragment : TopComponentFragment<UiNavigation>() {
    /**
     * Looks the view model up in the fragment's own store on every access, so after the store is
     * cleared in onCreateView the next access creates a fresh instance from the shared factory.
     */
    private val tvApiCollectionViewModel: CollectionViewModel
        get() = viewModels<CollectionViewModel>(
            factoryProducer = ViewModelFactoryProvider.FACTORY_PROVIDER
        ).value

    private var adapter: CollectionRowAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Clearing first drops any CollectionViewModel from a previous view, which also cancels
        // its scope and reload job, before the store is registered and a new load starts.
        viewModelStore.clear()
        ExApplication.viewModelRegistry.register(CollectionFragment::class.java.name, viewModelStore)
        // Runs before the layout is inflated; rows arrive only once the reload event flow emits,
        // and they are observed from onViewCreated.
        reloadCollection()
        return inflater.inflate(R.layout.fragment_tvapi_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeCollections()
    }

    override fun onDestroyView() {
        // Clearing the adapter from both the pager and the field stops them holding this view's
        // adapter afterwards; requireView still works here because super has not run yet.
        requireView().findViewById<ViewPager2>(ViewIds.pager).adapter = null
        adapter = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code is handled: a successful result recreates the host activity and
        // any other result returns to the home tab, while every result is still passed to super.
        if (requestCode == 123) {
            when (resultCode) {
                Activity.RESULT_OK -> requireActivity().recreate()
                else -> selectHomeTab()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun observeCollections() {
        // Each posted value replaces the current screen: a non-empty list rebuilds the pager and
        // tabs, and an empty list hides the content and shows the translated no-content text.
        observeLiveData(tvApiCollectionViewModel.collectionRows) { collectionRows ->
            if (collectionRows.collections.isNotEmpty()) {
                bindPager(collectionRows)
            } else {
                showNoContent()
            }
        }
    }

    private fun bindPager(collectionRows: LibraryCollectionRows) {
        val collections = collectionRows.collections
        adapter = CollectionRowAdapter(
            collectionRows = collections,
            viewModelStoreOwner = this,
            lifecycleOwner = viewLifecycleOwner,
            imageType = collectionRows.imageType,
            component = currentNavigationComponent
        )
        // The adapter has to be on the pager before the mediator attaches, because
        // TabLayoutMediator reads it at attach time.
        requireView().findViewById<ViewPager2>(ViewIds.pager).adapter = adapter
        // Without this, each new posting would leave the previous mediator still linked to the
        // same tabs and pager.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(
            requireView().findViewById(ViewIds.tabs), requireView().findViewById(ViewIds.pager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = tabTitle(collectionRows.collections[position])
            }
        ).also { it.attach() }
        requireView().findViewById<TabLayout>(ViewIds.tabs).run {
            adjustTabLayoutModeOnLayout()
            attachTabTextAppearance()
        }
    }

    private fun showNoContent() {
        requireView().findViewById<View>(ViewIds.content).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.error).run {
            visibility = View.VISIBLE
            text = translator.translate("sg.ui.error.no_content")
        }
    }

    /**
     * Does nothing when uiMainComponent is null, so no rows are ever posted and the pager stays
     * empty.
     */
    private fun reloadCollection() = uiMainComponent?.let { tvApiCollectionViewModel.reload(it) }

    /**
     * Uses the first label parameter as the tab title, otherwise the translated label
     * (falling back to the row title). Date strings are shown as day names.
     */
    private fun tabTitle(it: CollectionRow): String {
        // An empty labelParams list is treated like null, so the translated label is used, or
        // failing that the title, or an empty string.
        var relativeTime = (it.labelParams?.takeIf(Collection<*>::isNotEmpty)?.get(0)
            ?: translator.translateOrElse(it.label) { it.title.orEmpty() })
        // Only a whole-string match of four, two and two digits separated by dashes is
        // reformatted; any other title is returned unchanged.
        if (relativeTime.isDateString()) {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // If parsing yields null, the date falls back to 0 milliseconds.
            val date = formatter.parse(relativeTime)?.time ?: 0L
            relativeTime = getDateNameString(
                context, LocalDate(date),
                SimpleDateFormat("EEE. d MMM.", Locale.getDefault()), false
            )
        }
        return relativeTime
    }

    private fun String.isDateString(): Boolean {
        return DATE_FORMAT_REGEX.toRegex().matches(this)
    }

    companion object {
        private const val DATE_FORMAT_REGEX = "([0-9]{4})-([0-9]{2})-([0-9]{2})"
    }
}
