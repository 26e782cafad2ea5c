// Stand-in for the Google Cast framework's CastSession (play-services-cast-framework): a session with the stand-in
// receiver on a cast device, its media channel (RemoteMediaClient) and the app's message namespaces.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient;
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();

    CastSession(CastContext castContext, CastDevice castDevice) {
        this.castDevice = castDevice;
        CastOptions options = castContext.getCastOptions();
        remoteMediaClient = new RemoteMediaClient(castContext.context, this,
                options.getCastMediaOptions() == null || options.getCastMediaOptions().getNotificationOptions() == null
                        ? null : options.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    /** Sends a message to the receiver on the namespace; the receiver answers on it (see RemoteMediaClient). */
    public PendingResult<Status> sendMessage(String namespace, String message) {
        RemoteMediaClient.Pending<Status> result = new RemoteMediaClient.Pending<>();
        remoteMediaClient.onMessage(namespace, message);
        result.set(Status.RESULT_SUCCESS);
        return result;
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
        messageCallbacks.put(namespace, callback);
    }

    public void removeMessageReceivedCallbacks(String namespace) {
        messageCallbacks.remove(namespace);
    }

    /** A message from the receiver. */
    public void deliver(String namespace, String message) {
        Cast.MessageReceivedCallback callback = messageCallbacks.get(namespace);
        if (callback != null) callback.onMessageReceived(castDevice, namespace, message);
    }
}
