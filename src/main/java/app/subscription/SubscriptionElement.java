/*
 * Serializable pair of a token and a URL; the constructor is private, so instances come only from
 * the two JSON factories, and the setters can change either value later.
 */
package app.subscription;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionElement implements Serializable {
    private String mToken;
    private String mUrl;

    private SubscriptionElement(String token, String url) {
        mToken = token;
        mUrl = url;
    }

    public static SubscriptionElement initDefaultSubscriptionElement(JSONObject obj) throws JSONException {
        return new SubscriptionElement(obj.getString("token"), obj.getString("url"));
    }

    public static SubscriptionElement initLCMSubscriptionElement(JSONObject obj, String pin) throws JSONException {
        // The URL is lcmBaseUrl, pin and token joined as-is, e.g. "h/", "12" and "ab" give
        // "h/12ab"; a null pin becomes the text null, and a missing key throws JSONException.
        return new SubscriptionElement(obj.getString("token"), obj.getString("lcmBaseUrl") + pin + obj.getString("token"));
    }

    public String getToken() {
        return mToken;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
