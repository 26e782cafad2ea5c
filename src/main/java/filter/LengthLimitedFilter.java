/*
 * Limits how much data goes downstream to contentLength and ends the stream once bytesRead reaches
 * it.
 */
package filter;

import com.koushikdutta.async.http.filter.PrematureDataEndException;

import hb.i_2;
import hb.k_2;
import hb.p_2;

public class LengthLimitedFilter extends p_2 {
    long contentLength;
    long bytesRead;
    i_2 pending = new i_2();
    public LengthLimitedFilter(long contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    protected void C(Exception e) {
        // Ending without an error before the count matches is reported as a
        // PrematureDataEndException.
        if (e == null && bytesRead != contentLength)
            e = new PrematureDataEndException("End of data reached before content length was read: " + bytesRead + "/" + contentLength + " Paused: " + m());
        super.C(e);
    }

    @Override
    public void onDataAvailable(k_2 emitter, i_2 bb) {
        int remaining = bb.D();
        // Caps this batch at what is still owed: with contentLength 100, bytesRead 90 and 30
        // available, only 10 go through.
        long toRead = Math.min(contentLength - bytesRead, remaining);
        bb.i(pending, (int)toRead);
        int offset = pending.D();
        super.onDataAvailable(emitter, pending);
        int consumed = offset - pending.D();
        bytesRead += consumed;
        pending.h(bb);
        if (bytesRead == contentLength)
            C(null);
    }
}
