/*
 * Shows a thumbnail for the playback position by loading one frame of a single fixed image URL
 * into imageView. Each position change starts a new load.
 */
package app.player.injection

import android.content.Context
import android.util.Log
import android.widget.ImageView
import app.image.ImageLoader
import app.preview.PreviewLoader
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import glide.PositionSignature

class ImagePreviewLoader(
    private val context: Context,
    private val imageView: ImageView,
) : PreviewLoader {

    private val url = "https://images.example/posters/preview_1280_720_original.jpg"

    override fun onPositionChanged(currentPosition: Long, max: Long) {
        Log.e("test", "loadPreview: currentPosition : $currentPosition, max: $max")
        // Glide's frame option takes microseconds, so a position of 5000 (ms) requests frame
        // 5,000,000. Skipping the disk cache and signing with the position keeps each position
        // from reusing an earlier bitmap.
        ImageLoader.with(imageView)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            .apply(
                RequestOptions()
                    .frame(1_000 * currentPosition)
            )
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .signature(PositionSignature(currentPosition))
            .into(imageView)
    }
}
