/*
 * Defines tracking of named, typed events, contact identification and teardown.
 */
package app.zenvoto.api;

public interface EventTracker {
    void trackEvent(String name, String type);

    void identify(String contactId);

    void onDestroy();
}
