/*
 * Base RecyclerView holder that inflates a card layout and binds a ShortAsset into it: choosing
 * and loading its image, sizing the card, and showing an optional overlay icon. Construction
 * inflates the layout and runs dependency injection. bindAsset picks an image URL and hands it to
 * the private loader. updateLayout applies adapter-driven layout params and then a computed
 * height. bindOverlay shows or hides the owner icon. Image type and span counts are read from the
 * bound adapter when it is an ImageItem, so their values depend on which adapter currently holds
 * the holder.
 */
package app.di.members

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.GridColumnCalculator
import app.eldavex.applyAdapterLayoutParams
import app.eldavex.applyOverlaySize
import app.eldavex.applyPositionBias
import app.eldavex.clearError
import app.eldavex.inflateLayout
import app.eldavex.isOverlayVisible
import app.eldavex.loadFallback
import app.common.Translator
import app.decoration.SpacingItemDecoration
import app.di.ViewIds
import app.image.applyScaleType
import app.eldavex.loadImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.prefs.isLiveAndNotCircle
import app.prefs.liveThumbnail
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.tvapi.AspectRatioCardLayout
import app.norvator.tv.norvator.ds.glide.views.CircularImageView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.tvapi.library.collection.EpisodeMarkersController
import transformations.BitmapTransformer
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import glide.DarkenTransformation
import com.bumptech.glide.load.MultiTransformation as ImageTransformation
import items.BindableViewHolder
import items.ImageItem
import javax.inject.Inject
import nl.wellaria.hdaustria.R

/**
 * Subclasses supply the layout resource; adapterType selects the layout params used for the root,
 * skeleton and card views.
 */
abstract class AssetViewHolder(
    private val parent: ViewGroup,
    @LayoutRes layoutRes: Int,
    private val adapterType: AdapterType
) :
    BindableViewHolder<ShortAsset, AssetsAdapter.NavAssetListener>(parent.inflateLayout(layoutRes)) {

    @Inject
    lateinit var translator: Translator

    protected val mainImage = itemView.findViewById<AppCompatImageView>(R.id.main_image)

    /**
     * Re-read on every access from the current bindingAdapter; when that adapter is not an
     * ImageItem (or there is none), PORTRAIT is used.
     */
    protected val adapterImageType: AdapterImageType
        get() = (bindingAdapter as? ImageItem)?.imageType ?: AdapterImageType.PORTRAIT

    /**
     * Falls back to 0 when the adapter is not an ImageItem, and that 0 is passed on as the width
     * unit for sizing.
     */
    private val adapterSpanCount: Int
        get() = (bindingAdapter as? ImageItem)?.spanCount ?: 0

    /**
     * Holds the overlay image; bindOverlay does nothing when the layout has no owner_icon view.
     */
    private val ownerIcon = itemView.findViewById<ImageView>(R.id.owner_icon)

    /**
     * Default overlay size in pixels, handed to applyOverlaySize along with the overlay and the
     * main image.
     */
    private val overlayDefWidth = itemView.context.resources.getDimensionPixelSize(R.dimen.asset_overlay_width)
    private val overlayDefHeight = itemView.context.resources.getDimensionPixelSize(R.dimen.asset_overlay_height)
    private var recommendedWidth = 0


    lateinit var scope: CoroutineScope
        @Inject set


    init {
        // Fills the @Inject fields from the application component when the holder is created, so
        // they are set before any bind call.
        ExApplication.appComponent.inject(this)
    }


    /**
     * Despite the name, this returns a height: the per-column width divided by the aspect ratio,
     * or -1 when the parent cannot be measured.
     */
    private fun computeWidth() =
        calculateCardWidth(
            parent = parent,
            adapterImageType = adapterImageType,
            spanCount = adapterSpanCount
        )


    /**
     * The when takes only the first matching branch, so a holder implementing
     * EpisodeMarkersController never reaches the image or aspect-card cases.
     */
    private fun applyLayoutHeight(height: Int) {
        when{
            // timeline marker handling - resize itemView
            this is EpisodeMarkersController -> {
                itemView.apply {
                    // resizeLayoutParams builds new RecyclerView or LinearLayout params with width
                    // -1 (MATCH_PARENT) and the given height; params of any other type come back
                    // unchanged, so the height is not applied to them.
                    layoutParams = layoutParams.resizeLayoutParams(measuredHeight = height)
                }
            }

            // Chosen only when the main image exists and sits directly inside a ConstraintLayout,
            // because setImageHeight casts to those params.
            mainImage?.takeIf { it.layoutParams is ConstraintLayout.LayoutParams } != null -> {
                setImageHeight(height)
            }

            // non-generic handling
            itemView.findViewById<AspectRatioCardLayout>(ViewIds.aspectRatioCard) != null -> {
                // set the height instead of the aspect ratio
                itemView.findViewById<AspectRatioCardLayout>(ViewIds.aspectRatioCard)?.apply {
                    // Apply the calculated height
                    layoutParams = layoutParams?.resizeLayoutParams(measuredHeight = height)
                    // disable auto-scaling
                    setRatio(0f)
                }
            }
        }
    }

    // for the constraint layout, use [0:0] image ratio + dynamic size
    private fun setImageHeight(cardHeight: Int){
        // Clearing dimensionRatio stops the constraint ratio from overriding the fixed height set
        // here.
        mainImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = cardHeight
            dimensionRatio = null
        }
    }

    /**
     * Setup overall view layout parameters
     */
    private fun setupViewParams(
        adapterType: AdapterType,
        spanCount: Int? = null
    ): Unit = itemView.run {
        // set measures for the root view
        findViewById<View>(R.id.root_view)?.applyAdapterLayoutParams(
            adapterType,
            width = spanCount ?: adapterSpanCount
        )
        // set measures for the skeleton view
        findViewById<View>(R.id.skeleton_view)?.applyAdapterLayoutParams(
            adapterType,
            width = spanCount ?: adapterSpanCount
        )

        // set measures for the asset card
        findViewById<View>(R.id.card_view)?.applyAdapterLayoutParams(
            adapterType,
            width = spanCount ?: adapterSpanCount
        )

        // set measures for the skeleton image
        findViewById<View>(R.id.skeleton_image)?.applyAdapterLayoutParams(
            adapterType,
            width = spanCount ?: adapterSpanCount
        )
    }

    /**
     * Loads one URL with the cache policy, transforms and scale type worked out by bindAsset.
     */
    private fun loadImage(
        url: String,
        scaleType: ImageView.ScaleType,
        withoutCache: Boolean,
        imageType: AdapterImageType,
        blurredImage: Boolean,
        imagePaddingPercent: Float
    ) {
        // bindAsset passes withoutCache for live, non-circle assets, so their thumbnails are never
        // written to or read from the disk cache.
        val cacheStrategy =
            if (withoutCache) DiskCacheStrategy.NONE else DiskCacheStrategy.ALL

        // handle circle as different case as require specific view
        if (imageType == AdapterImageType.CIRCLE) {
            // Circle images go to their own view with only the cache strategy; blur, padding and
            // scale type are ignored on this path.
            val view = itemView.findViewById<CircularImageView>(R.id.circular_image_view)
            view.loadImage(
                url,
                cacheStrategy
            )
            return
        }

        mainImage.loadImage(url, cacheStrategy) {
            if (blurredImage) {
                // When blurred, the image is center-cropped and then run through BitmapTransformer
                // and DarkenTransformation, in that order.
                this.apply(
                    RequestOptions.bitmapTransform(
                        ImageTransformation(
                            CenterCrop(),
                            BitmapTransformer(),
                            DarkenTransformation()
                        )
                    )
                )
            }
            if (imagePaddingPercent > 0f) {
                // Padded images (channel logos) mark this holder as not recyclable, so
                // RecyclerView will not reuse it for another position.
                setIsRecyclable(false)
            }
            applyScaleType(scaleType, imagePaddingPercent)
        }
    }
    /**
     * Resolves which image to show, adjusts padding and scale for logos, then loads the image or a
     * fallback; navigation items only hide the image.
     */
    fun bindAsset(
        shortAsset: ShortAsset,
        adapterImageType: AdapterImageType,
        blurredImage: Boolean
    ): Unit = with(itemView) {
        // assign the best quality image from asset
        val desiredImageType = when (adapterImageType) {
            // Only PORTRAIT and LANDSCAPE map to an asset image type; every other adapter type
            // passes null to getImageAndPickQuality.
            AdapterImageType.PORTRAIT -> AssetImageType.PORTRAIT
            AdapterImageType.LANDSCAPE -> AssetImageType.LANDSCAPE
            else -> null
        }
        // check if live tv and not circle (channel)
        val isLiveNonCircle = shortAsset.isLiveAndNotCircle(adapterImageType)

        var imageScaleType = ImageView.ScaleType.CENTER_CROP
        var imagePaddingPercent = 0f

        // Priority: for live, non-circle assets the live thumbnail comes first, then the desired
        // image type; channels always use their logo; anything else uses the desired type.
        val assetImage = when {
            // first try to use live tv thumbnail
            isLiveNonCircle -> shortAsset.liveThumbnail
                ?: shortAsset.images.getImageAndPickQuality(desiredImageType) // fallback
            shortAsset is ShortChannel -> shortAsset.images.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO)
            else -> shortAsset.images.getImageAndPickQuality(desiredImageType)
        }

        // Channel logos get 30% padding, FIT_CENTER scaling and the adapter's logoSpanCount for
        // layout, so the whole logo shows inside the card.
        if (assetImage?.type == AssetImageType.CHANNEL_LOGO) {
            // padding for channel logos
            imagePaddingPercent = 0.3f
            // apply layout parameters
            setupViewParams(adapterType, spanCount = (bindingAdapter as? ImageItem)?.logoSpanCount)
            imageScaleType = ImageView.ScaleType.FIT_CENTER
        }

        // load the image or skeleton
        if (shortAsset !is ShortNav) {
            // Visibility is set again on each bind because a recycled holder may still be
            // INVISIBLE from an earlier ShortNav.
            mainImage?.visibility = View.VISIBLE

            // using always the same image scale type
            assetImage?.url?.let { imageUrl ->
                loadImage(
                    url = imageUrl,
                    scaleType = imageScaleType,
                    withoutCache = isLiveNonCircle,
                    imageType = adapterImageType,
                    blurredImage = blurredImage,
                    imagePaddingPercent = imagePaddingPercent
                )

            } ?: mainImage?.let { it.loadFallback(ImageView.ScaleType.CENTER_INSIDE).into(it) }
        } else {
            // INVISIBLE keeps the image's space in the layout, so navigation cards keep the same
            // size as image cards.
            mainImage?.visibility = View.INVISIBLE
        }
    }


    /**
     * update layout measurement of the card
     */
    fun updateLayout() {
        // Layout params go first; the height is only applied when calculateCardWidth could measure
        // a grid parent and did not return -1.
        setupViewParams(adapterType)
        if (computeWidth() != -1)
            applyLayoutHeight(computeWidth())
    }

    /**
     * Bind and display the overlay if provided and allowed
     * @param shortAsset asset data containing overlays if applicable
     * @param hideOverlay [true] if the caller does not want to display overlays for the asset
     */
    fun bindOverlay(shortAsset: ShortAsset, hideOverlay: Boolean = false) {
        // hideOverlay wins over any overlay data; the icon is GONE and no image is loaded.
        val overlayViewStub = ownerIcon ?: return

        if (hideOverlay) {
            overlayViewStub.visibility = View.GONE
            return
        }

        if (shortAsset.overlays.isNotEmpty()) {
            // Only the first overlay is used; any others are ignored.
            val overlay = shortAsset.overlays.first()

            // For everything else, use placement and dimensions
            if (shortAsset !is ShortNav) {
                // For ShortNav the icon keeps the size and position from the layout; only its
                // visibility and image are updated.
                ownerIcon.applyOverlaySize(overlay, mainImage, overlayDefWidth, overlayDefHeight)
                ownerIcon.applyPositionBias(overlay.horizontalPosition, overlay.verticalPosition)
            }

            // Apply initial visibility and load image
            ownerIcon.visibility = if (isOverlayVisible(overlay)) View.VISIBLE else View.GONE
            // The request builder's error drawable is cleared before the overlay URL is loaded.
            ownerIcon.loadImage(url = overlay.url) { clearError() }

        } else {
            // Ensure view is hidden for assets without overlays
            ownerIcon.visibility = View.GONE
        }
    }

    companion object {
        /**
         * GRID returns -1, meaning no fixed value; LINEAR uses the column width from
         * GridColumnCalculator for the image type.
         */
        fun calculateCardHeight(
            context: Context,
            adapterImageType: AdapterImageType,
            adapterType: AdapterType
        ) =
            when (adapterType) {
                AdapterType.GRID ->
                    -1

                AdapterType.LINEAR ->
                    GridColumnCalculator.getColumnWidth(context, adapterImageType)

                AdapterType.HORIZONTAL -> TODO()
            }

        fun calculateCardWidth(
            parent: ViewParent,
            adapterImageType: AdapterImageType,
            spanCount: Int?
        ): Int {
            // Only a RecyclerView with a GridLayoutManager is measured; every other parent returns
            // -1.
            return when (parent) {
                // only recyclerview parents with a grid layout are measured
                is RecyclerView -> if (parent.layoutManager is GridLayoutManager) {
                    // A non-null spanCount is used directly as the width unit; only null makes the
                    // code measure the grid. Example: screen 1080, padding 40, spacing 40 over 4
                    // columns gives (1080-40-40)/4 = 250.
                    val widthUnit = spanCount ?: run {
                        val screenWidth = GridColumnCalculator.getScreenWidth(parent.context)
                        val columns = (parent.layoutManager as GridLayoutManager).spanCount
                        // The first item decoration must be a SpacingItemDecoration; the cast
                        // throws otherwise, and getItemDecorationAt throws if there is none.
                        val spaceItemDecoration = parent.getItemDecorationAt(0)
                                as SpacingItemDecoration
                        val totalSpacing = spaceItemDecoration.calculateTotalSpacing(columns)
                        val parentPadding = (parent.paddingLeft + parent.paddingRight)
                        // calculate space available for items
                        val itemSpace = screenWidth - parentPadding - totalSpacing
                        // for each item generate space
                        itemSpace / columns
                    }

                    // Portrait cards use verticalAspectRatio and every other type uses
                    // horizontalAspectRatio. Example: width 250 with a ratio of 0.5 gives 250 /
                    // 0.5 = 500; the result is truncated by toInt.
                    val aspectRatioKey = if (adapterImageType == AdapterImageType.PORTRAIT)
                        R.dimen.verticalAspectRatio
                    else R.dimen.horizontalAspectRatio
                    val aspectRatio =
                        ResourcesCompat.getFloat(parent.context.resources, aspectRatioKey)

                    // calculate the height based on the width and aspect ratio
                    (widthUnit.div(aspectRatio)).toInt()
                } else {
                    -1
                }

                else -> -1
            }
        }
    }
}
