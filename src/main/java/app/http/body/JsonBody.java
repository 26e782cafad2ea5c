/*
 * Sends a JSONObject as an application/json request body: length() serializes it and caches the
 * bytes, and writeTo later writes those cached bytes.
 */
package app.http.body;

import com.koushikdutta.async.http.d_2;

import hb.n_2;
import hb.w_2;

import org.json.JSONObject;

public class JsonBody implements BodyWriter<JSONObject> {
    JSONObject json;
    byte[] bytes;

    public JsonBody(JSONObject json) {
        this.json = json;
    }
    public JsonBody() {
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void writeTo(d_2 request, n_2 sink, ib.a_2 callback) {
        // Writes the bytes cached by length(), so length() has to run first or bytes is still
        // null.
        w_2.g(sink, bytes, callback);
    }

    @Override
    public int length() {
        // Serializing again on each call refreshes the cache, so the written bytes reflect the
        // JSON as it was at the last length() call.
        bytes = json.toString().getBytes();
        return bytes.length;
    }
}
