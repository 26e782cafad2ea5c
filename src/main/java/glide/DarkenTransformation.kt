package glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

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
     * The key holds only the class ID, so color never changes the cache key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        width: Int,
        height: Int
    ): Bitmap {
        // Paints onto the incoming bitmap itself; Canvas throws if that bitmap is immutable.
        val canvas = Canvas(toTransform)
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), darkenPaint)
        return toTransform
    }

    override fun equals(other: Any?): Boolean = other is DarkenTransformation

    override fun hashCode(): Int = ID.hashCode()

    override fun toString(): String = "DarkenTransformation(color=$color, darkenPaint=$darkenPaint)"

    companion object {
        private const val ID = "app.norvator.tv.norvator.ds.glide.DarkenTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
