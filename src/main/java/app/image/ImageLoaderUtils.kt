/*
 * Builds Glide requests for an image URL that may be null; requestFor only forwards to
 * buildRequest with its arguments swapped.
 */
package app.image

import android.graphics.drawable.Drawable
import com.bumptech.glide.signature.ObjectKey
import java.util.concurrent.TimeUnit

class ImageLoaderUtils {

    companion object {
        @JvmStatic
        fun requestFor(imageUrl: String?, glideRequests: DiscoveryAdapter): ImageRequestBuilder<Drawable> = run {
            buildRequest(glideRequests, imageUrl)
        }

        fun buildRequest(glideRequests: DiscoveryAdapter, imageUrl: String?): ImageRequestBuilder<Drawable> = glideRequests.load(imageUrl).run {
            // A null URL makes the safe call yield null, so it gets no signature; with the
            // five-minute bucket, 900000 ms / 300000 gives key 3 until 1200000 ms.
            if (imageUrl?.contains("dynurl") == true) {
                // The signature changes every five minutes, so cached copies of dynamic URLs expire.
                signature(ObjectKey(System.currentTimeMillis() / TimeUnit.MINUTES.toMillis(5)))
            } else {
                this
            }
        }
    }
}
