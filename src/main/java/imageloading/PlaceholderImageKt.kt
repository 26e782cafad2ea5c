package imageloading

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.eldavex.fallbackDrawable
import app.image.ImageLoaderUtils
import app.image.ImageRequestBuilder
import com.bumptech.glide.Glide

/**
 * Loads url into the view, showing the fallback image while it loads and when it fails.
 */
fun ImageView.loadImageWithPlaceholder(url: String?, builder: ImageRequestBuilder<Drawable>.() -> Unit = {}) {
    val placeholder = fallbackDrawable(context)
    ImageLoaderUtils.requestFor(url, Glide.with(this))
        .placeholder(placeholder)
        .error(placeholder)
        .apply(builder)
        .into(this)
}
