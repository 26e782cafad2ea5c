// Stand-in for the Google Cast framework's RemoteMediaClient (play-services-cast-framework): the media channel to
// the stand-in receiver app on a cast device. The receiver loads what load() sends once the TV backend (the
// tvapi.endpoint setting) accepts the request's mirror token (GET mirror/<token>); it keeps the play state,
// position, duration and active tracks, answers play, pause, seek and track changes, and reports its status to
// the callbacks. While media is loaded it posts the media notification, which opens the options' target activity.
package com.google.android.gms.cast.framework.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteMediaClient {
    private static final String NOTIFICATION_CHANNEL = "cast_media";
    private static final int NOTIFICATION_ID = 0xCA57;

    private final Context context;
    private final CastSession session;
    private final String targetActivity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;
    private String playerState = "IDLE";
    private long position;
    private long playingSince;
    private long[] activeTrackIds = new long[0];
    private int mediaSessionId;

    public RemoteMediaClient(Context context, CastSession session, String targetActivity) {
        this.context = context;
        this.session = session;
        this.targetActivity = targetActivity;
    }

    public PendingResult<MediaChannelResult> load(MediaInfo info, MediaLoadOptions options) {
        Pending<MediaChannelResult> result = new Pending<>();
        JSONObject request = info.getCustomData() == null ? new JSONObject() : info.getCustomData();
        String token = request.optString("mirrorToken");
        // The Cast framework sends the load request to the receiver; this stub instead checks the
        // mirror token over HTTP on a plain thread, then applies the load on the main thread, and
        // never checks which thread called it.
        new Thread(() -> {
            String error = checkMirrorToken(token);
            handler.post(() -> {
                if (error != null) {
                    result.set(channelResult(CommonStatusCodes.ERROR, error));
                    return;
                }
                mediaInfo = info;
                mediaSessionId++;
                position = Math.max(options.getPlayPosition(), 0);
                activeTrackIds = options.getActiveTrackIds() == null ? new long[0] : options.getActiveTrackIds();
                setPlaying(options.getAutoplay());
                showNotification();
                for (Callback callback : new ArrayList<>(callbacks)) callback.onMetadataUpdated();
                result.set(channelResult(CommonStatusCodes.SUCCESS, null));
            });
        }).start();
        return result;
    }

    /** Null when the backend accepts the token, else the receiver's error. */
    private static String checkMirrorToken(String token) {
        try {
            String endpoint = System.getProperty("tvapi.endpoint", "");
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "mirror/" + token).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200 ? null : "{\"Message\":\"The receiver could not play this (" + code + ").\"}";
        } catch (Exception e) {
            return "{\"Message\":\"The receiver could not reach the TV service.\"}";
        }
    }

    /**
     * Play and pause change the state and succeed at once, where the framework waits for the
     * receiver to answer the request.
     */
    public PendingResult<MediaChannelResult> play() {
        setPlaying(true);
        return done();
    }

    public PendingResult<MediaChannelResult> pause() {
        setPlaying(false);
        return done();
    }

    /**
     * Seek sets the position and succeeds at once but calls no onStatusUpdated, while in the
     * framework the receiver's next status reaches the callbacks; setActiveMediaTracks does the
     * same.
     */
    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        position = options.getPosition();
        playingSince = SystemClock.elapsedRealtime();
        return done();
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds;
        return done();
    }

    public boolean isPlaying() {
        return "PLAYING".equals(playerState);
    }

    public long getApproximateStreamPosition() {
        long now = isPlaying() ? position + SystemClock.elapsedRealtime() - playingSince : position;
        long duration = getStreamDuration();
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaStatus getMediaStatus() {
        if (mediaInfo == null) return null;
        try {
            JSONObject status = new JSONObject()
                    .put("mediaSessionId", mediaSessionId)
                    .put("playerState", playerState)
                    .put("currentTime", getApproximateStreamPosition() / 1000.0)
                    .put("activeTrackIds", new JSONArray(activeTrackIds))
                    .put("customData", new JSONObject().put("assetId", mediaInfo.getCustomData().optString("assetId")));
            return new MediaStatus(status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** A message from the app on its namespace: the receiver confirms it on the same namespace. */
    public void onMessage(String namespace, String message) {
        handler.post(() -> session.deliver(namespace, "{\"type\":\"received\",\"data\":" + JSONObject.quote(message) + "}"));
    }

    /** The session ends; with stopReceiver the receiver app stops and forgets its media. */
    public void end(boolean stopReceiver) {
        if (stopReceiver) {
            mediaInfo = null;
            playerState = "IDLE";
        }
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        for (Callback callback : new ArrayList<>(callbacks)) callback.onStatusUpdated();
    }

    private void setPlaying(boolean playing) {
        position = getApproximateStreamPosition();
        playingSince = SystemClock.elapsedRealtime();
        playerState = playing ? "PLAYING" : "PAUSED";
        for (Callback callback : new ArrayList<>(callbacks)) callback.onStatusUpdated();
    }

    private Pending<MediaChannelResult> done() {
        Pending<MediaChannelResult> result = new Pending<>();
        result.set(channelResult(CommonStatusCodes.SUCCESS, null));
        return result;
    }

    private void showNotification() {
        if (targetActivity == null) return;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Cast", NotificationManager.IMPORTANCE_LOW));
        }
        Intent target = new Intent().setClassName(context, targetActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = mediaInfo.getMetadata() == null ? null : mediaInfo.getMetadata().getString("com.google.android.gms.cast.metadata.TITLE");
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(session.getCastDevice().getFriendlyName())
                .setContentIntent(PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    private static MediaChannelResult channelResult(int code, String error) {
        Status status = new Status(code);
        JSONObject customData;
        try {
            customData = error == null ? null : new JSONObject(error);
        } catch (JSONException e) {
            customData = null;
        }
        JSONObject data = customData;
        return new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public JSONObject getCustomData() {
                return data;
            }
        };
    }

    public abstract static class Callback {
        public void onMetadataUpdated() {
        }

        public void onStatusUpdated() {
        }
    }

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    /** A result the receiver gives later; its callback runs on the main thread. */
    public static final class Pending<R extends Result> extends PendingResult<R> {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private R result;
        private ResultCallback<? super R> callback;

        public void set(R result) {
            this.result = result;
            if (callback != null) deliver();
        }

        private void deliver() {
            ResultCallback<? super R> callback = this.callback;
            this.callback = null;
            handler.post(() -> callback.onResult(result));
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            callback = null;
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            this.callback = callback;
            if (result != null) deliver();
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
