/*
 * Declares the writing side of an HTTP/2 connection, with one method for each frame type or
 * control action and a separate flush call.
 */
package app.http2.frame;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Settings;
import okio.Buffer;

public interface FrameWriter extends Closeable {
    int maxDataLength();

    /**
     * HTTP/2 requires the client connection preface before any other frame, so this call comes
     * before all other writes on a connection.
     */
    void connectionPreface() throws IOException;

    void ackSettings(Settings peerSettings) throws IOException;

    void flush() throws IOException;

    void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<Header> headerBlock) throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException;

    void settings(Settings okHttpSettings) throws IOException;

    /**
     * The two ints together make up the eight-byte PING payload. A reply sets ack and carries back
     * the same payload it received.
     */
    void ping(boolean ack, int payload1, int payload2) throws IOException;

    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;
}
