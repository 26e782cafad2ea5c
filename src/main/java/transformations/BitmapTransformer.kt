package transformations

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest
import kotlin.math.max

/**
 * Blurs a bitmap: the image is scaled down by [SAMPLING], box-blurred twice in both directions
 * (close to a Gaussian blur of [radius] pixels) and returned at the reduced size for Glide to
 * scale up.
 */
class BitmapTransformer(private val radius: Int = DEFAULT_RADIUS) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = max(1, toTransform.width / SAMPLING)
        val height = max(1, toTransform.height / SAMPLING)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        val boxRadius = max(1, radius / SAMPLING)
        repeat(PASSES) {
            boxBlur(pixels, width, height, boxRadius, horizontal = true)
            boxBlur(pixels, width, height, boxRadius, horizontal = false)
        }
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /** Each pixel becomes the mean of the 2 * boxRadius + 1 pixels around it in one direction. */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, boxRadius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            val index = { i: Int -> if (horizontal) l * width + i else i * width + l }
            for (i in 0 until length) line[i] = pixels[index(i)]
            var a = 0; var r = 0; var g = 0; var b = 0
            // The window starts over [-boxRadius, boxRadius], edges repeating the end pixels.
            for (k in -boxRadius..boxRadius) {
                val c = line[k.coerceIn(0, length - 1)]
                a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
            }
            val size = 2 * boxRadius + 1
            for (i in 0 until length) {
                pixels[index(i)] = ((a / size) shl 24) or ((r / size) shl 16) or ((g / size) shl 8) or (b / size)
                val out = line[(i - boxRadius).coerceIn(0, length - 1)]
                val into = line[(i + boxRadius + 1).coerceIn(0, length - 1)]
                a += (into ushr 24) - (out ushr 24)
                r += ((into shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((into shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (into and 0xFF) - (out and 0xFF)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(radius).array())
    }

    override fun equals(other: Any?): Boolean = other is BitmapTransformer && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    private companion object {
        const val DEFAULT_RADIUS = 25
        const val SAMPLING = 4
        const val PASSES = 2
        const val ID = "transformations.BitmapTransformer"
        val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
