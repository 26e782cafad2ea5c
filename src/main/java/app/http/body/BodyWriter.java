/*
 * Describes a request body by its content type, its length and a write step that sends it to a
 * sink with a completion callback.
 */
package app.http.body;

import com.koushikdutta.async.http.d_2;

import hb.n_2;

public interface BodyWriter<T> {
    String getContentType();
    void writeTo(d_2 request, n_2 sink, ib.a_2 callback);
    int length();
}
