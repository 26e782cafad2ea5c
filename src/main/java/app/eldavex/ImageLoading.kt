/*
 * Extensions that load images into ImageViews with Glide and place asset overlays inside a
 * ConstraintLayout. A font-icon drawable serves as the fallback: it is loaded alone when there is
 * no URL, or used as the thumbnail while the real image loads. loadFallback relies on
 * applyScaleTypeOnReady, which sets the view's scale type only when a resource is ready.
 * bindOverlay combines applyPositionBias, loadImage and isOverlayVisible to position, fill and
 * show or hide an overlay view.
 */
package app.eldavex

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import app.norvator.tv.norvator.model.tvapi.AssetOverlayHorizontalPosition
import app.norvator.tv.norvator.model.tvapi.AssetOverlayVerticalPosition
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import app.image.ImageRequestBuilder
import nl.wellaria.hdaustria.R
import app.resources.FontIconDrawable
import app.resources.fontDrawable
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

fun <T> ImageRequestBuilder<T>.clearError(): ImageRequestBuilder<T> {
    // The cast selects the Drawable overload of error(), so null clears any error placeholder.
    return this.error(null as Drawable?)
}

fun fallbackDrawable(context: Context): FontIconDrawable {
    // Each call builds a new drawable, coloured and sized from resources.
    return context.fontDrawable("e96f") {
        color = ContextCompat.getColor(context, R.color.fallbackIconColor)
        sizePx = context.resources.getDimensionPixelSize(R.dimen.fallbackPosterIconSize)
    }
}

/**
 * Returns an unstarted request; the caller must call into() to start it.
 */
fun ImageView.loadFallback(scaleType: ImageView.ScaleType) =
    Glide.with(context)
            .load(fallbackDrawable(context))
            .applyScaleTypeOnReady(scaleType)

fun isOverlayVisible(overlay: AssetOverlay?) : Boolean
        = overlay != null && overlay.horizontalPosition != AssetOverlayHorizontalPosition.HIDDEN && overlay.verticalPosition != AssetOverlayVerticalPosition.HIDDEN

fun ImageView.loadImage(url: String?, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL, requestListener: RequestListener<Drawable>? = null, builder: RequestBuilder<Drawable>.() -> Unit = {}) {
    // A null or blank URL loads only the fallback. Otherwise the fallback is the thumbnail until
    // the full image arrives.
    if (url.isNullOrBlank()) {
        loadFallback(ImageView.ScaleType.CENTER_INSIDE).into(this)
    } else {
        val thumbnailRequest = loadFallback(ImageView.ScaleType.CENTER_INSIDE)

        // The full image bypasses the memory cache. builder runs after the defaults, so it can
        // override them, but listener() replaces any listener that builder added.
        Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(diskCacheStrategy)
                .thumbnail(thumbnailRequest)
                .apply(builder)
                .listener(requestListener)
                .into(this)
    }
}

fun ImageView.bindOverlay(overlay: AssetOverlay?) {
    // A null overlay skips positioning and loading and only hides the view.
    overlay?.let {
        applyPositionBias(it.horizontalPosition, it.verticalPosition)
        loadImage(it.url)
    }

    // This runs after applyPositionBias, so it settles visibility either way: VISIBLE only when
    // both positions are shown.
    visibility = if (isOverlayVisible(overlay)) View.VISIBLE else View.GONE
}

/**
 * Both callbacks return false, so Glide still delivers the resource or error to the target; the
 * scale type changes only for ImageViewTarget targets.
 */
fun <T> RequestBuilder<T>.applyScaleTypeOnReady(scaleType: ImageView.ScaleType) = this.addListener(object : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean = false

    // The scale type stays on the view after the resource is replaced, so the CENTER_INSIDE from
    // the fallback thumbnail remains unless something else changes it.
    override fun onResourceReady(resource: T & Any, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (target is ImageViewTarget<*>) {
            target.view.scaleType = scaleType
        }
        return false
    }
})

fun ImageView.applyPositionBias(horizontalPosition: AssetOverlayHorizontalPosition, verticalPosition: AssetOverlayVerticalPosition) {
    // Throws ClassCastException if the view's parent does not provide
    // ConstraintLayout.LayoutParams.
    val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams

    if (horizontalPosition == AssetOverlayHorizontalPosition.HIDDEN || verticalPosition == AssetOverlayVerticalPosition.HIDDEN) {
        visibility = View.GONE
    }

    // HIDDEN keeps the current bias. RIGHT and BOTTOM give 1f and 1f, placing the view in the
    // bottom-right of its constraints.
    layoutParams.horizontalBias = when (horizontalPosition) {
        AssetOverlayHorizontalPosition.LEFT -> 0f
        AssetOverlayHorizontalPosition.MIDDLE -> 0.5f
        AssetOverlayHorizontalPosition.RIGHT -> 1f
        AssetOverlayHorizontalPosition.HIDDEN -> layoutParams.horizontalBias
    }
    layoutParams.verticalBias = when (verticalPosition) {
        AssetOverlayVerticalPosition.TOP -> 0f
        AssetOverlayVerticalPosition.MIDDLE -> 0.5f
        AssetOverlayVerticalPosition.BOTTOM -> 1f
        AssetOverlayVerticalPosition.HIDDEN -> layoutParams.verticalBias
    }

    // Assigning the params again makes the view request a layout, so the new biases take effect.
    this.layoutParams = layoutParams
}
