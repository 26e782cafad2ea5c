package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Transformation that scales the image to [percentOfWidth] of the output width, keeping its aspect ratio,
 * and centers it on a transparent bitmap of the output size.
 *
 * @param percentOfWidth fraction of the output width
 */
class PercentWidthTransformation(private val percentOfWidth: Float) : BitmapTransformation() {

    companion object {
        private const val ID = "app.norvator.tv.norvator.ds.glide.PercentWidthTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Percent is stored in tenths, truncated: 0.5 appends byte 5 to the ID bytes.
        val idByte: Byte = (percentOfWidth * 10).toInt().toByte()
        messageDigest.update(ID_BYTES.plus(idByte))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Maintaining aspect ratio of source.
        val ratio: Float = toTransform.width.toFloat() / toTransform.height
        val percentWidth = outWidth * percentOfWidth
        // Example: 300x150 source, outWidth 400, percent 0.5 gives a 200x100 image.
        val scaledImage = Bitmap.createScaledBitmap(toTransform, percentWidth.toInt(), (percentWidth / ratio).toInt(), true)
        val result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        // Centred on the transparent canvas; a scaled image taller than outHeight gets a negative
        // offset and is clipped top and bottom.
        Canvas(result).drawBitmap(scaledImage, (outWidth - scaledImage.width) / 2f, (outHeight - scaledImage.height) / 2f, null)
        return result
    }
}
