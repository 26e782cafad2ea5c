/*
 * Shows one package as a poster: a landscape image requested at the screen width, plus the package
 * name in the current language. The width is read once when the holder is created and reused on
 * every bind, and the callback parameter is never used.
 */
package app.factories2

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.norvator.tv.norvator.model.packages.PackageData

import app.asset.GridColumnCalculator
import app.eldavex.Orientation
import app.eldavex.buildOrientationUrl
import app.eldavex.inflateLayout
import app.eldavex.setHeightToWindowFraction
import app.image.loadImageWith
import app.ui.isTabletLandscape
import app.util.findByLanguage

import items.BindableViewHolder
import items.DiffItem

import nl.wellaria.hdaustria.R

class PackagePosterViewHolder(parent: ViewGroup, private val langCode: String) :
    BindableViewHolder<DiffItem<PackageData>, Any>(parent.inflateLayout(R.layout.package_poster_item)) {

    private val packageImageView = itemView.findViewById<ImageView>(R.id.package_image)
    private val packageTitleView = itemView.findViewById<TextView>(R.id.package_title)
    private val posterWidth = GridColumnCalculator.getScreenWidth(context)

    override fun bind(
        item: DiffItem<PackageData>,
        callback: Any,
        payloads: List<Bundle>?
    ) {
        val packageData = item.data
        // A null imageUrl skips URL building and passes null to loadImageWith.
        packageImageView.loadImageWith(
            packageData.imageUrl?.buildOrientationUrl(Orientation.LANDSCAPE, posterWidth)
        )
        packageImageView.setHeightToWindowFraction(if (packageImageView.context.isTabletLandscape) 0.5f else 0.0f)
        packageTitleView.text = packageData.packageName?.findByLanguage(langCode)?.text
    }
}
