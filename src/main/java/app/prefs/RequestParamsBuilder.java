/*
 * Collects string request parameters in a HashMap through chained calls, optionally seeding the
 * app id, user id and language from AppDependencies.
 */
package app.prefs;

import java.util.HashMap;
import java.util.Map;

import app.common.AppDependencies;

public class RequestParamsBuilder {
    private Map<String, String> params = new HashMap<>();

    /**
     * A later put with key a, u or lng overwrites the value set here, and calling this after such
     * a put overwrites that put.
     */
    public RequestParamsBuilder withRequestInfo(AppDependencies injectHelper) {
        params.put("a", injectHelper.getApplicationData().getAppId());
        params.put("u", injectHelper.getUserData().getUserId());
        params.put("lng", injectHelper.getLocaleSettings().getLanguage());
        return this;
    }

    public RequestParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Returns the builder's own map rather than a copy, so later put calls on this builder still
     * change it.
     */
    public Map<String, String> build() {
        return params;
    }
}
