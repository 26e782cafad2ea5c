/*
 * Fades a Glide bitmap to transparent from top to bottom: transform takes a mutable ARGB_8888 copy
 * at the output size and paints a vertical gradient over it through a DST_IN paint. Equals,
 * hashCode and the disk cache key depend only on the fixed ID, so all instances share cached
 * results.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Custom Glide transformation that adds a top to bottom gradient mask to its target.
 */
class GradientMaskTransformation : BitmapTransformation() {

    companion object {
        private const val ID = "app.norvator.tv.norvator.ds.glide.GradientMaskTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }

    /**
     * The literal exceeds Int range and so is a Long; toInt keeps its 32 bits, giving black with
     * alpha 0xed.
     */
    private val gradientStartColor = 0xed000000.toInt()
    private var gradientEndColor = 0

    /**
     * DST_IN keeps the image's colors and scales its alpha by the gradient's alpha, from 237/255
     * at the top toward 0 at the bottom.
     */
    private val maskPaint: Paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = if (toTransform.width == outWidth && toTransform.height == outHeight) {
            toTransform.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true).copy(Bitmap.Config.ARGB_8888, true);
        }
        result.config = Bitmap.Config.ARGB_8888
        // The gradient ends 4 px below the bitmap, so the last row stops just short of full
        // transparency.
        maskPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            result.height.toFloat() + 4,
            gradientStartColor,
            gradientEndColor,
            Shader.TileMode.CLAMP
        )
        Canvas(result).drawRect(RectF(0f, 0f, result.width.toFloat(), result.height.toFloat()), maskPaint)
        return result
    }

    override fun equals(other: Any?) = other is GradientMaskTransformation

    override fun hashCode() = ID.hashCode()

    override fun toString() =
        "GradientMaskTransformation(maskPaint=$maskPaint, gradientStartColor=$gradientStartColor, gradientEndColor=$gradientEndColor)"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
}
