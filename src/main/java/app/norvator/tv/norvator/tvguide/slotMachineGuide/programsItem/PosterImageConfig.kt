/*
 * Supplies the image-request setup for program posters: crop-to-fill scaling once the image is
 * ready, then a darkening transformation drawn over it.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.eldavex.applyScaleTypeOnReady
import app.image.ImageRequestBuilder
import glide.DarkenTransformation

object PosterImageConfig {
    fun configure(builder: ImageRequestBuilder<Drawable>) {
        builder.applyScaleTypeOnReady(ImageView.ScaleType.CENTER_CROP)
        builder.transform(DarkenTransformation(0x33000000))
    }
}
