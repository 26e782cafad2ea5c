/*
 * Declares URL checks, a current-URL getter and teardown that implementations provide.
 */
package app.inject.sso;

public interface DeepLinkHandler {
   boolean isDeepLinkHandled(String url);

   String getCurrentUrl();

   boolean checkForDeep(String url);

   void onDestroy();
}
