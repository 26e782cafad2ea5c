package glide

import com.bumptech.glide.load.Key
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide cache key of a video frame: one image per position (millis) of the same URL.
 */
class PositionSignature(private val position: Long) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ByteBuffer.allocate(Long.SIZE_BYTES).putLong(position).array())
    }

    override fun equals(other: Any?): Boolean = other is PositionSignature && other.position == position

    override fun hashCode(): Int = position.hashCode()
}
