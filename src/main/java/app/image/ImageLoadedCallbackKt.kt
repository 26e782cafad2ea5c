/*
 * Loads an image with disk caching for all data and calls back with the view only after a
 * successful load; a failed load never calls back.
 */
package app.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads imageUrl into the view and runs callback with the view once the image is shown.
 */
fun ImageView.loadImageWith(imageUrl: String?, callback: (ImageView) -> Unit) {
    val view = this
    loadImageWith(imageUrl, DiskCacheStrategy.ALL) {
        addListener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                // Posting runs the callback after Glide's ready notification has returned.
                view.post { callback(view) }
                // False lets Glide still set the drawable on the view.
                return false
            }
        })
    }
}
