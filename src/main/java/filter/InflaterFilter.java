/*
 * Decompresses incoming data with a java.util.zip Inflater. Each input buffer is fed to the
 * inflater in turn, and the inflated bytes collect in ByteBuffers appended to the output field.
 * The batch is then passed on through w_2.a, and any exception ends the filter through C.
 */
package filter;

import com.koushikdutta.async.http.filter.DataRemainingException;

import hb.i_2;
import hb.k_2;
import hb.p_2;
import hb.w_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.Inflater;

public class InflaterFilter extends p_2 {
    private Inflater mInflater;

    public InflaterFilter(Inflater inflater) {
        mInflater = inflater;
    }

    public InflaterFilter() {
        this(new Inflater());
    }

    @Override
    protected void C(Exception e) {
        // An error that arrives while input is still unconsumed becomes a DataRemainingException;
        // a normal end passes through unchanged, and either way end() then frees the inflater.
        if (e != null && mInflater.getRemaining() > 0)
            e = new DataRemainingException(("data still remaining in inflater"), e);
        mInflater.end();
        super.C(e);

    }

    i_2 output = new i_2();
    @Override
    public void onDataAvailable(k_2 emitter, i_2 bb) {
        try {
            ByteBuffer output = i_2.v(bb.D() * 2);

            while (bb.F() > 0) {
                ByteBuffer b = bb.E();
                if (b.hasRemaining()) {
                    int remaining = b.remaining();

                    mInflater.setInput(b.array(), b.arrayOffset() + b.position(), b.remaining());
                    do {
                        int read = mInflater.inflate(output.array(), output.arrayOffset() + output.position(), output.remaining());
                        output.position(output.position() + read);
                        if (!output.hasRemaining()) {
                            output.flip();
                            this.output.b(output);
                            // A full buffer is appended and replaced by one of double capacity: if
                            // bb.D() was 100, the sizes go 200, 400, 800.
                            output = i_2.v(output.capacity() * 2);
                        }
                    } while ((!mInflater.needsInput()) && !mInflater.finished());
                }
                i_2.B(b);
            }
            output.flip();
            this.output.b(output);
            w_2.a(this, this.output);
        } catch (Exception ex) {
            C(ex);
        }
    }
}
