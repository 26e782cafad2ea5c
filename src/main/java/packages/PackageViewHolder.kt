/*
 * Binds one package to a row view inflated from mini_package_item, showing a darkened portrait
 * poster, a label, and the name, description and price chosen for the given language.
 * PackagesAdapter creates each holder with the shared click listener and calls bind for every
 * position it displays.
 */
package packages

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import app.eldavex.Orientation
import app.eldavex.buildOrientationUrl
import app.eldavex.inflateLayout
import app.eldavex.loadImage
import glide.DarkenTransformation
import nl.wellaria.hdaustria.R
import app.util.findByLanguage

class PackageViewHolder(
    parent: ViewGroup,
    private val clickListener: PackagesAdapter.OnPackageClickListener
) : RecyclerView.ViewHolder(parent.inflateLayout(R.layout.mini_package_item)) {

    private val image: ImageView = itemView.findViewById(R.id.package_image)
    private val packageTitle: TextView = itemView.findViewById(nl.wellaria.hdaustria.R.id.title)
    private val packageDescription: TextView = itemView.findViewById(R.id.subtitle)
    private val price: TextView = itemView.findViewById(R.id.price)
    private val tag: TextView = itemView.findViewById(R.id.tag)

    /**
     * Every view is overwritten on each call, so a recycled holder keeps nothing from its previous
     * package. When a text has no entry for langCode, the chain yields null and the TextView is
     * left empty.
     */
    fun bind(packagesModel: PackagesModel, langCode: String) {
        val packageData = packagesModel.packageData

        image.loadImage(
            packageData.imageUrl?.buildOrientationUrl(Orientation.PORTRAIT, POSTER_WIDTH)
        ) {
            transform(DarkenTransformation())
        }

        tag.applyLabel(packagesModel.tag)
        packageTitle.text = packageData.packageName?.findByLanguage(langCode)?.text
        packageDescription.text = packageData.serviceDescription?.findByLanguage(langCode)?.text
        price.text = packageData.price?.findByLanguage(langCode)?.text

        // The listener is replaced on every bind, so a click reports the model bound most
        // recently.
        itemView.setOnClickListener {
            clickListener.onPackageClick(packagesModel)
        }
    }

    companion object {
        private const val POSTER_WIDTH: Int = 208
    }
}
