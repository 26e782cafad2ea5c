/*
 * Rebuilds the fragment's packages list on every emitted pair. It creates a new PackagesAdapter
 * from the tagged packages and the zone name, and stores it on the fragment, where
 * AssetLabelCollector can reach it. It then sets up the horizontal recycler and makes it visible.
 */
package app.settings

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.ViewIds
import app.decoration.SpacingItemDecoration
import app.ui.getSpace
import app.ui.getSpaceDouble
import app.ui.isPhone
import app.util.tagCurrentPackages
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair
import packages.PackagesAdapter

class RecyclerSetupCollector(
    val fragment: TvApiSettingsFragment,
    val context: Context
) : FlowCollector<Pair<List<PaketsModel>, String?>> {
override suspend fun emit(value: Pair<List<PaketsModel>, String?>) {
    val (packages, zoneIdName) = value
    val assetLabels = fragment.viewModel.listenAssetLabelsRules()
    // Each emission replaces the earlier adapter, and later label updates go to this new instance.
    fragment.packagesAdapter = PackagesAdapter(
        packages.tagCurrentPackages(assetLabels),
        zoneIdName.orEmpty(),
        fragment.packagesAnalytics
    )

    val packagesRecyclerView = fragment.view?.findViewById<RecyclerView>(ViewIds.packagesRecycler)!!
    packagesRecyclerView.run {
        adapter = fragment.packagesAdapter
        layoutManager = LinearLayoutManager(this@RecyclerSetupCollector.context, RecyclerView.HORIZONTAL, false)
        // Phones get a double space as the outer offset, and other devices get none.
        val offset = if (isPhone(this@RecyclerSetupCollector.context)) getSpaceDouble(this@RecyclerSetupCollector.context) else 0
        // the two middle spacings keep their defaults
        val spacingItemDecoration = SpacingItemDecoration(offset, insideHorizontalPadding = getSpace(this@RecyclerSetupCollector.context))
        setHasFixedSize(true)

        // Each emission adds a decoration, so earlier ones are removed first; otherwise the
        // spacing would grow on every refresh.
        while (itemDecorationCount > 0) removeItemDecorationAt(0)

        addItemDecoration(spacingItemDecoration)
        visibility = View.VISIBLE
    }
}
}
