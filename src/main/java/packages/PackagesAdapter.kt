/*
 * Shows a fixed list of packages in a RecyclerView with one PackageViewHolder per item. Each
 * holder is bound with the adapter's current language code, and all clicks go to the single
 * listener passed in.
 */
package packages

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.util.tagCurrentPackages

class PackagesAdapter(
    private val packages: List<PackagesModel>,
    private var langCode: String,
    private val clickListener: OnPackageClickListener
) : RecyclerView.Adapter<PackageViewHolder>() {

    override fun getItemCount() = packages.size

    override fun onBindViewHolder(holder: PackageViewHolder, selectedIndex: Int) =
        holder.bind(packages[selectedIndex], langCode)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PackageViewHolder(parent, clickListener)

    /**
     * The new language is stored before notifyDataSetChanged, so the rebind of all visible rows
     * uses it together with whatever tagCurrentPackages set on the same list.
     */
    fun updateLabels(langCode: String, assetLabels: AssetLabelsRules) {
        this.langCode = langCode
        packages.tagCurrentPackages(assetLabels)
        notifyDataSetChanged()
    }

    interface OnPackageClickListener {
        fun onPackageClick(packagesModel: PackagesModel)
    }
}
