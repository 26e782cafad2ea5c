/*
 * Relays Cast framework session callbacks to a CastManager. Start and resume both pass the session
 * to setCastSession through handleSessionConnected, and start first notifies state listeners.
 * Start or resume failures send their error code to notifyError, and ending hands the session to
 * onSessionEnded. The ending, resuming, suspended and starting callbacks do nothing.
 */
package app.cast3;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

class CastSessionListener implements SessionManagerListener<CastSession> {
    /**
     * The target of every forwarded callback, assigned only in the constructor.
     */
    private CastManager chromecastActivityHandler;

    CastSessionListener(CastManager chromecastActivityHandler) {
        this.chromecastActivityHandler = chromecastActivityHandler;
    }

    /**
     * To be called when an error occurs during the session.
     *
     * @param error The reported error.
     */
    private void handleSessionError(int error) {
        chromecastActivityHandler.notifyError(error);
    }

    /**
     * To be called when the session is established/connected (i.e. after session:start and session:resume).
     */
    private void handleSessionConnected(@NonNull final CastSession session) {
        chromecastActivityHandler.setCastSession(session);
    }

    @Override
    public void onSessionEnded(@NonNull CastSession session, int error) {
        // The end event's error code is not passed on; only the session reaches CastManager.
        chromecastActivityHandler.onSessionEnded(session);
    }

    @Override
    public void onSessionResumed(@NonNull CastSession session, boolean wasSuspended) {
        handleSessionConnected(session);
    }

    @Override
    public void onSessionResumeFailed(@NonNull CastSession session, int error) {
        handleSessionError(error);
    }

    @Override
    public void onSessionStarted(@NonNull CastSession session, @NonNull String sessionId) {
        // This runs before handleSessionConnected, so state listeners hear of the start before
        // setCastSession receives the new session.
        chromecastActivityHandler.notifyStateListeners();
        handleSessionConnected(session);
    }

    @Override
    public void onSessionStartFailed(@NonNull CastSession session, int error) {
        handleSessionError(error);
    }

    @Override
    public void onSessionEnding(@NonNull CastSession session) {

    }

    @Override
    public void onSessionResuming(@NonNull CastSession session, @NonNull String sessionId) {

    }

    @Override
    public void onSessionSuspended(@NonNull CastSession session, int reason) {

    }

    @Override
    public void onSessionStarting(@NonNull CastSession session) {

    }
}
