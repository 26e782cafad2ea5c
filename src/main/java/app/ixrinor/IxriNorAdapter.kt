/*
 * Shows the channels and VODs of a package in a RecyclerView, one inflated offer item per asset.
 * Binding checks the asset's concrete type. A channel loads the image that getImageAndPickQuality
 * picks with no type argument into the owner icon. A VOD loads its BACKGROUND image into the main
 * image.
 */
package app.ixrinor

import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.eldavex.inflateLayout
import app.eldavex.loadImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality

import nl.wellaria.hdaustria.R

/**
 * Adapter for list of channels and vods included in package
 */
class IxriNorAdapter(private val assets: List<ShortAsset>) :
    RecyclerView.Adapter<IxriNorAdapter.OfferViewHolder>() {

    /**
     * The count comes from the list given at construction, and nothing here replaces that list, so
     * showing a different list needs a new adapter.
     */
    override fun getItemCount(): Int = assets.size

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        holder.bind(assets[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder =
        OfferViewHolder(parent)

    class OfferViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateLayout(R.layout.package_offer_item)) {

        private val logo = itemView.findViewById<ImageView>(R.id.owner_icon)
        private val mainImage: AppCompatImageView =
            itemView.findViewById(R.id.main_image)

        private fun bindChannel(channel: ShortChannel) {
            val image = channel.images.getImageAndPickQuality()
            logo.loadImage(image?.url)
        }

        private fun bindVod(vod: ShortVod) {
            val image =
                vod.images.getImageAndPickQuality(AssetImageType.BACKGROUND)
            mainImage.loadImage(image?.url)
        }

        // The else branch covers ShortAsset subtypes other than channel and VOD, and loads no
        // image for them. Because when is used as an expression, every branch returns Unit.
        fun bind(asset: ShortAsset) = when (asset) {
            is ShortChannel -> bindChannel(asset)
            is ShortVod -> bindVod(asset)
            else -> Unit
        }
    }
}
