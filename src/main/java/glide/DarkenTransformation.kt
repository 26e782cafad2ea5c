package glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Used to apply darkening effect on bitmaps.
 * Dark regions of a bitmap are left intact and bright regions are darkened but not altered entirely.
 * The sensitivity is given by alpha component.
 */
class DarkenTransformation(
    private val color: Int = Color.argb(85, 0, 0, 0)
) : BitmapTransformation() {

    private val darkenPaint = Paint().apply {
        this.color = this@DarkenTransformation.color
        // With the default black at alpha 85, DARKEN scales each channel by 1 - 85/255: 255
        // becomes 170, 0 stays 0.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
    }

    /**
     * The key holds the class ID and the color.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        width: Int,
        height: Int
    ): Bitmap {
        // Paints onto a mutable copy so the incoming bitmap is left untouched.
        val result = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), darkenPaint)
        return result
    }

    override fun equals(other: Any?): Boolean = other is DarkenTransformation && other.color == color

    override fun hashCode(): Int = 31 * ID.hashCode() + color

    override fun toString(): String = "DarkenTransformation(color=$color, darkenPaint=$darkenPaint)"

    companion object {
        private const val ID = "app.norvator.tv.norvator.ds.glide.DarkenTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
