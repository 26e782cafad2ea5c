/*
 * Loads images into an ImageView through Glide. Each loadImageWith* variant starts from
 * ImageLoaderUtils.requestFor, skips the memory cache, sets a disk cache strategy and applies the
 * caller's builder last, so the builder can override those settings. setScaledImageBytes shows
 * decoded bytes without Glide.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.eldavex.applyScaleTypeOnReady
import app.eldavex.fallbackDrawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide.with
import kotlin.math.roundToInt
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import transformations.BitmapTransformer

/**
 * Each side gets half the fraction of the current size, so width 200 and percent 0.1 give 10 px
 * left and right; before layout the size is 0, so the padding is 0.
 */
fun ImageView.setPaddingPercent(percent: Float) {
    val horizontal = (width * percent / 2f).roundToInt()
    val vertical = (height * percent / 2f).roundToInt()
    setPadding(horizontal, vertical, horizontal, vertical)
}

/**
 * Builds a separate request for the fallback drawable, which the loaders below use as their error
 * request.
 */
fun ImageView.loadWithFallback(scaleType: ImageView.ScaleType): RequestBuilder<Drawable> =
    with(context)
        .load(fallbackDrawable(context))
        .applyScaleTypeOnReady(scaleType = scaleType)

fun ImageView.loadImage(url: String) {
    // The transformations run in order, so the gradient mask fades the already cropped bitmap.
    loadImageWithPreview(url) {
        transform(
            CenterCrop(),
            BitmapTransformer(40),
            GradientMaskTransformation()
        )
    }
}

fun ImageView.loadImageWith(imageUrl: String?, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL, builder: ImageRequestBuilder<Drawable>.() -> Unit = {}) {
    ImageLoaderUtils.requestFor(imageUrl, with(context))
        .skipMemoryCache(true)
        .diskCacheStrategy(diskCacheStrategy)
        .error(loadWithFallback(ImageView.ScaleType.CENTER_INSIDE))
        .apply(builder)
        .into(this@loadImageWith)
}

fun ImageView.setScaledImageBytes(imageBytes: ByteArray, width: Int, height: Int) {
    // The cast needs a ConstraintLayout parent. this@with is required because the height parameter
    // shadows the field; clearing dimensionRatio lets the fixed height apply, and reassigning
    // layoutParams makes the view take the change.
    with(layoutParams as ConstraintLayout.LayoutParams) {
        this@with.height = height
        dimensionRatio = null
        this
    }.also { layoutParams = it }

    // When the bytes cannot be decoded, this returns after the layout params have already changed.
    val decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?: return
    setImageBitmap(Bitmap.createScaledBitmap(decodedBitmap, width, height, false))
}

fun ImageView.loadImageWithThumbnail(imageUrl: String?, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL, builder: ImageRequestBuilder<Drawable>.() -> Unit = {}) {
    // Shows the fallback drawable while loading, and dontAnimate swaps in the result without a
    // transition.
    ImageLoaderUtils.requestFor(imageUrl, with(context))
        .skipMemoryCache(true)
        .placeholder(fallbackDrawable(context))
        .dontAnimate()
        .diskCacheStrategy(diskCacheStrategy)
        .error(loadWithFallback(ImageView.ScaleType.CENTER_INSIDE))
        .apply(builder)
        .into(this@loadImageWithThumbnail)
}

fun ImageView.loadImageWithPreview(imageUrl: String?, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL, builder: ImageRequestBuilder<Drawable>.() -> Unit = {}) {
    // No error request is set here, so failure handling is left to builder.
    ImageLoaderUtils.requestFor(imageUrl, with(context))
        .load(imageUrl)
        .skipMemoryCache(true)
        .diskCacheStrategy(diskCacheStrategy)
        .apply(builder)
        .into(this@loadImageWithPreview)
}

fun <T> ImageRequestBuilder<T>.applyScaleType(scaleType: ImageView.ScaleType, percentPaddingOfContent: Float = 0f): ImageRequestBuilder<T> {
    // Scale type and padding are applied only to ImageView targets, and the padding is computed
    // from the view's size when the resource arrives.
    return addListener(object : RequestListener<T> {
        override fun onResourceReady(pResource: T & Any, pModel: Any, pTarget: Target<T>?, pDataSource: DataSource, pIsFirstResource: Boolean): Boolean {
            when (pTarget) {
                is ImageViewTarget<*> -> {
                    pTarget.view.let {
                        it.scaleType = scaleType
                        it.setPaddingPercent(percentPaddingOfContent)
                    }
                }
            }
            // Returning false, here and on failure, keeps Glide's normal handling of the target.
            return false
        }

        override fun onLoadFailed(pE: GlideException?, pModel: Any?, pTarget: Target<T>, pIsFirstResource: Boolean): Boolean {
            return false
        }
    })
}
