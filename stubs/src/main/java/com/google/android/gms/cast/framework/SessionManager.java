// Stand-in for the Google Cast framework's SessionManager (play-services-cast-framework): the cast session on the
// device whose route was selected (see CastContext), told to the listeners as it starts and ends.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessions;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // Unlike the Cast framework, which must be called on the main thread, rejects a null
        // listener and calls a listener only for sessions of the given class, this stub ignores
        // sessionClass and checks neither thread nor null.
        if (!listeners.contains(listener)) listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /** Ends the session; stopCasting also stops the receiver app, which forgets its media. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) return;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) listener.onSessionEnding(session);
        currentSession = null;
        session.getRemoteMediaClient().end(stopCasting);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) listener.onSessionEnded(session, 0);
        castContext.onSessionChanged(false);
    }

    void startSession(CastDevice device) {
        endCurrentSession(false);
        CastSession session = new CastSession(castContext, device);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) listener.onSessionStarting(session);
        currentSession = session;
        String sessionId = "session-" + (++sessions);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) listener.onSessionStarted(session, sessionId);
        castContext.onSessionChanged(true);
    }
}
