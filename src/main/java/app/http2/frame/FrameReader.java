/*
 * Declares the reading side of an HTTP/2 frame codec. A caller calls nextFrame repeatedly, and
 * each call parses one frame and dispatches it to the Handler callback that matches its frame
 * type.
 */
package app.http2.frame;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;

import ve.h_2;
import ve.i_2;

/**
 * Reads HTTP/2 frames and reports them to a {@link Handler}.
 */
public interface FrameReader extends Closeable {
    boolean nextFrame(Handler handler) throws IOException;

    /**
     * Provides one callback for each kind of frame the reader reports; the stream id in each call
     * tells the handler which stream the frame belongs to.
     */
    interface Handler {
        void onHeaders(boolean inFinished, boolean hasPriority, int streamId, int associatedStreamId, List<Header> headerBlock, HeadersMode headersMode);
        void onPushPromise(int streamId, int promisedStreamId, List<Header> headerBlock);
        void onData(boolean inFinished, int streamId, h_2 source, int length) throws EOFException;
        void onRstStream(int streamId, ErrorCode errorCode);
        void onSettings(boolean clearPrevious, Settings settings);
        void onPriority(int streamId, int streamDependency, int weight, boolean exclusive);
        void onWindowUpdate(int streamId, long windowSizeIncrement);
        void onGoAway(int lastGoodStreamId, ErrorCode errorCode, i_2 debugData);
        /**
         * Kept apart from onSettings because a SETTINGS frame with the ACK flag carries no
         * settings to pass along.
         */
        void onAckSettings();
        /**
         * The eight opaque bytes of an HTTP/2 PING payload arrive split into two ints, and ack
         * marks a reply to an earlier ping.
         */
        void onPing(boolean ack, int payload1, int payload2);
    }
}
