/*
 * Bridges an ExoPlayer instance to the engine's player-adapter reporting. The inner
 * Player.Listener and the MediaSourceEventListener callbacks turn playback state, errors, volume,
 * metadata, load and format events into notify calls and status or error codes on the base
 * handler. Events flow only after attachPlayerOnSameThread stores the player and registers the
 * listener; detachPlayerOnSameThread unregisters it. The first READY after IDLE starts the shared
 * ExoPlayerStateManager singleton, which reports positions and seeks back through the IListener
 * methods, and later BUFFERING and READY changes shift its timeOffset. initSessionPlayerObjects
 * resets the per-session flags, and the manager is stopped on session release and on detach.
 */
package tv.zenmetor.smartlib.player;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.hippo.quickjs.android.JSContext;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;

import dash.metadata.DashEventListener;

import java.io.IOException;
import java.lang.reflect.Method;

import logging.AppLogger;

import tv.zenmetor.smartlib.SmartLib;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler;

public class ExoPlayerAdapter extends PlayerAdapterHandler implements ExoPlayerStateManager.IListener,
                                                                      MediaSourceEventListener {

    private static final String TAG = "BpkExoPlayerAdapter";

    /**
     * Null before attachPlayerOnSameThread and after detachPlayerOnSameThread, which is why the
     * helper methods check it first.
     */
    private ExoPlayer mPlayer;
    private Timeline.Period mPeriod = new Timeline.Period();
    /**
     * Receives every Metadata the player emits, through PlayerListener.onMetadata.
     */
    private DashEventListener mEventListener = new DashEventListener(this);
    private float mVolume;

    /**
     * Lets notifyLoading fire at most once per session; only initSessionPlayerObjects clears it.
     */
    private boolean mLoading;
    /**
     * Stays false until the first READY from IDLE has been handled, so BUFFERING does not go
     * through stall handling before playback starts.
     */
    private boolean mStarted;
    /**
     * Starts each session as STATE_IDLE, which is the value the first-image branch of
     * onPlayerReadyState waits for.
     */
    private int mPreviousPlaybackState;
    private boolean mPreviousPlayWhenReady;
    /**
     * Duration and bitrate are cached at the first READY, bitrate again on each format change, and
     * position comes from the state manager.
     */
    private long mDuration;
    private long mPosition;
    private int mBitrate;

    /**
     * True when the library version string contains any of the prefixes 2.6. through 2.15.; while
     * it is true, checkPlayer refuses ExoPlayer instances.
     */
    private final boolean mSupportVersion;

    /**
     * Each URL is recorded only once per session; both flags are reset by
     * initSessionPlayerObjects.
     */
    private boolean mRequestedURLReceived;
    private boolean mRedirectedURLReceived;

    private PlayerListener mPlayerListener;

    private void onPlayerReadyState() {
        if (mPlayer == null) {
            return;
        }
        // Runs once per session: while not started and the previous state is still IDLE, the state
        // manager is started and the first image is reported, instead of a stall or a resume.
        if (!mStarted && mPreviousPlaybackState == Player.STATE_IDLE) {
            ExoPlayerStateManager.getInstance().start(mPlayer, this);

            mDuration = getPlayerDuration();
            mBitrate = getPlayerBitrate();

            notifyFirstImage();

            // Recording READY and playing as the previous state makes the next call compare
            // against a running player.
            mPreviousPlaybackState = Player.STATE_READY;
            mPreviousPlayWhenReady = true;
            mStarted = true;
            // Returning here skips the stall and resume or pause notifications on this first call.
            return;
        }

        boolean playWhenReady = mPlayer.getPlayWhenReady();
        int playbackState = mPlayer.getPlaybackState();
        if (playbackState == Player.STATE_BUFFERING) {
            notifyStallStart();

            ExoPlayerStateManager m = ExoPlayerStateManager.getInstance();
            // Example: offset 1000 and a last update 350 ms ago give 1000 - 200 + 350 = 1150
            // before the next update is scheduled.
            m.timeOffset = m.timeOffset - 200L + (System.currentTimeMillis() - m.lastUpdateTime);
            m.scheduleUpdate();
        }
        else if (playbackState == Player.STATE_READY) {
            // A READY state overwrites any 3002 or 3003 status set earlier and clears the error
            // code.
            setStatusCode(200);
            setPlayerErrorCode("");

            ExoPlayerStateManager m = ExoPlayerStateManager.getInstance();
            m.timeOffset = m.timeOffset - 200L + (System.currentTimeMillis() - m.lastUpdateTime);
            m.scheduleUpdate();

            notifyStallEnd(playWhenReady);
        }

        // Resume or pause is sent on every call after the first, even when playWhenReady did not
        // change, so repeated events repeat it.
        if (playWhenReady) {
            notifyResume();
        }
        else {
            notifyPause();
        }

        mPreviousPlaybackState = playbackState;
        mPreviousPlayWhenReady = playWhenReady;
    }

    public class PlayerListener implements Player.Listener {


        @Override
        public void onMetadata(Metadata metadata) {
            mEventListener.onMetadata(metadata);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // A play or pause toggle carries no state of its own, so the current playback state
            // goes through the same handler and reaches onPlayerReadyState when READY.
            onPlayerStateChangedEvent(mPlayer.getPlaybackState());
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            onPlayerStateChangedEvent(state);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            AppLogger.getInstance().error(TAG, "On player error : " + error);
            // Status 3002 is set even when error is null; the error code and notification need a
            // non-null error.
            setStatusCode(3002);
            if (error != null) {

                // replaceAll removes every occurrence, so for example ExoPlaybackException becomes
                // "ExoPlayback".
                String errorCodeName = error.getClass().getSimpleName()
                        .replaceAll("Error", "")
                        .replaceAll("Exception", "");

                setPlayerErrorCode(errorCodeName);
                notifyPlayerError(3002, errorCodeName);
            }
        }

        @Override
        public void onVolumeChanged(float volume) {
            mVolume = volume;
            notifyVolumeChanged(volume);
        }
    }

    public ExoPlayerAdapter() {
        // Each getVersion call reads the field again; because the match is by substring, the
        // fallback "2.16.1" matches none of these prefixes.
        mSupportVersion = getVersion().contains("2.15.") || getVersion().contains("2.14.") || getVersion()
                .contains("2.13.") || getVersion().contains("2.12.") || getVersion().contains("2.11.") || getVersion()
                .contains("2.10.") || getVersion().contains("2.9.") || getVersion().contains("2.8.") || getVersion()
                .contains("2.7.") || getVersion().contains("2.6.");
    }

    @Override
    public void detachPlayer() {
        // The singleton manager is stopped before the base detach, so it stops sending updates to
        // this adapter.
        ExoPlayerStateManager.getInstance().stop();
        super.detachPlayer();
    }

    /**
     * Checks whether the given player can be handled by this adapter
     *
     * @param player is instance of player to be attached
     * @return true if the player is an ExoPlayer of a handled version
     */
    @Override
    public boolean checkPlayer(Object player,  Object playerOptions) {

        // Any object that is not an ExoPlayer is refused; an ExoPlayer is accepted only when
        // mSupportVersion is false, as with version "2.16.1".
        if (player instanceof ExoPlayer) {
            if (mSupportVersion) {
                return false;
            }
            else {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean attachPlayer(JSObject jsInstance, Object player, Object playerOptions) {
        if (checkPlayer(player, playerOptions)) {
            super.attachPlayer(jsInstance, player, playerOptions);
            return true;
        }

        return false;
    }

    @Override
    public void attachPlayerOnSameThread(Object player, Object playerOptions) {
        super.attachPlayerOnSameThread(player, playerOptions);

        // The cast throws ClassCastException if the object is not an ExoPlayer.
        mPlayer = (ExoPlayer) player;
        mPlayerListener = new PlayerListener();
        mPlayer.addListener(mPlayerListener);

        // Reading the volume here lets getVolume return a value before any onVolumeChanged
        // arrives.
        mVolume = mPlayer.getVolume();
    }

    @Override
    public void detachPlayerOnSameThread() {
        // A second call finds mPlayer null and only runs the base detach.
        if (mPlayer != null) {
            mPlayer.removeListener(mPlayerListener);
            mPlayerListener = null;
            mPlayer = null;
        }

        super.detachPlayerOnSameThread();
    }

    /**
     * This method resets the session state of the adapter
     *
     */
    @Override
    public void initSessionPlayerObjects() {
        mLoading = false;
        mStarted = false;
        mRequestedURLReceived = false;
        mRedirectedURLReceived = false;
        // -1 marks the bitrate as unknown until the first READY or format change; getPlayerBitrate
        // itself returns 0 when it finds nothing.
        mBitrate = -1;
        mPosition = 0;
        mDuration = 0;
        mPreviousPlayWhenReady = false;
        mPreviousPlaybackState = Player.STATE_IDLE;
    }

    @Override
    public void releaseSessionPlayerObjects() {
        ExoPlayerStateManager.getInstance().stop();
    }

    // Bitrate is reported in kbps
    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            MediaLoadData mediaLoadData) {
        mBitrate = getPlayerBitrate();
        // A result of 0 means that no video format was found, or that its bitrate was below 1000
        // bps, so no layer switch is reported.
        if (mBitrate != 0) {
            notifyLayerSwitch(mBitrate);
        }
    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        if (SmartLib.getInstance().isAnalyticsInitialized()) {
            // Only the first completed load of a session is recorded; the flag is set first, so
            // later loads skip the block.
            if (!mRedirectedURLReceived) {
                mRedirectedURLReceived = true;
                AppLogger.getInstance().info(TAG, "Resolved redirected URL: " + loadEventInfo.uri);
                setCustomParameter("report.redirectedURL", loadEventInfo.uri.toString());
            }
        }
    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Only canceled loads are reported as error 3003; any other load error here resets the
        // status to 200 and clears the error code.
        if (wasCanceled) {
            setStatusCode(3003);
            if (error != null) {
                String errorCodeName = error.getClass().getSimpleName()
                        .replaceAll("Error", "")
                        .replaceAll("Exception", "");

                setPlayerErrorCode(errorCodeName);
                notifyPlayerError(3003, errorCodeName);
            }
        }
        else {
            setStatusCode(200);
            setPlayerErrorCode("");
        }
    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if (SmartLib.getInstance().isAnalyticsInitialized()) {
            // Only the first load started in a session records the requested URL, and only while
            // analytics is initialized.
            if (!mRequestedURLReceived) {
                mRequestedURLReceived = true;
                AppLogger.getInstance().info(TAG, "Requested URL: " + loadEventInfo.uri);
                setCustomParameter("report.requestedURL", loadEventInfo.uri.toString());
            }
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
            MediaLoadData mediaLoadData) {
    }

    @Override
    public String getName() {
        return "Exoplayer";
    }

    @Override
    public double getDuration() {
        return mDuration;
    }

    @Override
    public double getPosition() {
        return mPosition;
    }

    @Override
    public int getBitrate() {
        return mBitrate;
    }

    @Override
    public double getVolume() {
        return mVolume;
    }

    @Override
    public String getVersion() {
        String version;
        try {
            Class verClass = ExoPlayerLibraryInfo.class;
            // A direct reference to a constant String is inlined at compile time, but reading the
            // field reflectively returns the value from the library present at run time.
            version = (String) verClass.getField("VERSION").get(ExoPlayerLibraryInfo.class);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure falls back to this string, which checkPlayer's prefix test
            // accepts.
            version = "2.16.1";
        }
        return version;
    }

    @Override
    public JSValue getCapabilities() {
        CoreEngine engine = CoreEngine.getInstance();

        JSContext jsContext = engine.getJSContext();
        JSObject capabilities = jsContext.createJSObject();
        capabilities.setProperty("adTracking", jsContext.createJSBoolean(true));

        return capabilities;
    }

    public void onPlayerStateChangedEvent(int state) {
        AppLogger.getInstance().info(TAG, "exoPlayer state : " + state);
        switch (state) {
            case Player.STATE_BUFFERING:
                AppLogger.getInstance().info(TAG, "exoPlayer is buffering");
                // After start, BUFFERING goes through onPlayerReadyState and reports a stall
                // start; before start, it only reports loading.
                if (mStarted) {
                    onPlayerReadyState();
                }
                if (!mLoading) {
                    mLoading = true;
                    AppLogger.getInstance().info(TAG, "exoPlayer is loading ");
                    notifyLoading();
                }
                break;

            case Player.STATE_IDLE:
                AppLogger.getInstance().info(TAG, "exoPlayer is idling");
                // Every IDLE state reports a close, whether or not playback had started.
                notifyClose();
                break;

            case Player.STATE_READY:
                AppLogger.getInstance().info(TAG, "exoPlayer is ready");
                onPlayerReadyState();
                break;

            case Player.STATE_ENDED:
                AppLogger.getInstance().info(TAG, "exoPlayer reached end of content");
                // Reaching the end only logs; no notification is sent.
                break;

            default:
                AppLogger.getInstance().error(TAG, "ERROR : unknown playback state : " + state);
                break;
        }
    }

    @Override
    public void onUpdatePlayerPosition(ExoPlayer exoPlayer, long curPosition) {
        // The state manager supplies this value, and getPosition returns it.
        mPosition = curPosition;
    }

    // Called after a seek has been detected. Parameter are the position before and after seek.

    @Override
    public void onSeek(ExoPlayer exoPlayer, long curPosition, long newPosition) {
        notifySeek(curPosition, newPosition);
    }

    public int getPlayerBitrate() {
        int width;
        String mimeType;
        int selectedFormatBitrate = 0;
        Format selectedFormat;

        if (mPlayer != null) {
            // The loop stops at the first adaptive selection whose format is video, so later
            // selections are not read.
            for (TrackSelection trackSelection : mPlayer.getCurrentTrackSelections().getAll()) {
                if (trackSelection != null) {
                    if (trackSelection instanceof AdaptiveTrackSelection) {
                        selectedFormat = ((AdaptiveTrackSelection) trackSelection).getSelectedFormat();

                        if (selectedFormat != null) {
                            width = selectedFormat.width;
                            mimeType = selectedFormat.sampleMimeType;
                            // A format counts as video if it has a positive width or a mime type
                            // starting with "video/".
                            if (width > 0 || (mimeType != null && mimeType.startsWith("video/"))) {
                                selectedFormatBitrate = selectedFormat.bitrate;
                                break;
                            }
                        }
                    }
                    else if (trackSelection.getClass().getSimpleName().equals("TestTrackSelection")) {
                        try {
                            Class testSelection = trackSelection.getClass();
                            Method getFormat = testSelection.getMethod("getSelectedFormat");
                            selectedFormat = (Format) getFormat.invoke(trackSelection);
                            if (selectedFormat != null) {
                                selectedFormatBitrate = selectedFormat.bitrate;
                                break;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Integer division converts bps to kbps: 2500000 gives 2500, while 999 and -1 both give 0.
        return (selectedFormatBitrate / 1000);
    }

    public long getPlayerDuration() {
        // A live item or a missing player reports a duration of 0.
        if (mPlayer != null && !mPlayer.isCurrentMediaItemLive()) {
            return mPlayer.getDuration();
        }
        return 0;
    }
}
