/*
 * Lets Glide read a ByteBuffer again from its start. The Factory wraps each buffer in a rewinder,
 * and rewindAndGet resets the position to zero and then returns that same buffer.
 */
package app.glide.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Only the position moves; the limit and the contents stay as they are. The cast binds the
     * call to Buffer.position(int) instead of the covariant ByteBuffer override that newer Java
     * versions declare.
     */
    @NonNull
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
        // No cleanup needed.
    }

    /**
     * Glide picks this factory for ByteBuffer data by means of getDataClass, and build wraps the
     * given buffer without copying it.
     */
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer model) {
            return new ByteBufferFetcher(model);
        }
    }
}
