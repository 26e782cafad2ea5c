package filter;

import hb.i_2;
import hb.n_2;
import hb.q_2;

import java.nio.ByteBuffer;

public class ChunkedEncoder extends q_2 {
    public ChunkedEncoder(n_2 sink) {
        super(sink);
    }


    @Override
    public void o() {
        k(Integer.MAX_VALUE);
        z(new i_2());
        k(0);
    }


    // Prefixes the data with its hex length and closes the chunk with CRLF.
    @Override
    public i_2 p(i_2 bb) {
        // The length is lowercase hex: a 26-byte buffer gets the prefix "1a\r\n".
        bb.d(ByteBuffer.wrap((Integer.toString(bb.D(),16) + "\r\n").getBytes()));
        bb.b(ByteBuffer.wrap("\r\n".getBytes()));
        return bb;

    }


}
