// Stand-in for the Google Cast framework's CastContext (play-services-cast-framework), whose own one loads Google
// Play services' cast module, absent here. A Chromecast is a device: the stand-in finds the cast devices in
// NETWORK (none unless the start or a test puts one there) through a MediaRouter route provider, each route
// carrying the cast category and the device extras (CastDevice.putInBundle). Selecting a route starts a cast
// session (SessionManager) with the stand-in receiver (RemoteMediaClient). The options come from the app's
// OptionsProvider, named by the manifest meta-data, as the framework reads them.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteDiscoveryRequest;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    /** The friendly names of the cast devices on the local network. */
    public static final List<String> NETWORK = new ArrayList<>();

    private static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext instance;

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final CastOptions options;
    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new ArrayList<>();

    private CastContext(Context context) throws Exception {
        this.context = context;
        String name = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(OPTIONS_PROVIDER_KEY);
        options = ((OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance()).getCastOptions(context);
        MediaRouter.getInstance(context).addProvider(new DeviceProvider());
    }

    public static CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        // The framework's cast module comes with Play services: without them there is no context.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app) != ConnectionResult.SUCCESS) {
            throw new IllegalStateException("Google Play services are not available.");
        }
        if (instance == null || instance.context != app) {
            try {
                instance = new CastContext(app);
            } catch (Exception e) {
                throw new IllegalStateException("Failed to initialize CastContext.", e);
            }
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    CastOptions getCastOptions() {
        return options;
    }

    /** A session started (connected, 4) or ended (not connected, 2). */
    void onSessionChanged(boolean connected) {
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) listener.onCastStateChanged(connected ? 4 : 2);
        if (!connected) {
            MediaRouter router = MediaRouter.getInstance(context);
            if (router.getSelectedRoute().getProvider().getProviderInstance() instanceof DeviceProvider) {
                router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            }
        }
    }

    private static CastDevice device(String name) {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, "cast-" + Integer.toHexString(name.hashCode()), false);
        SafeParcelWriter.writeString(parcel, 3, "127.0.0.1", false);
        SafeParcelWriter.writeString(parcel, 4, name, false);
        SafeParcelWriter.writeString(parcel, 5, "Chromecast", false);
        SafeParcelWriter.writeString(parcel, 6, "1.0", false);
        SafeParcelWriter.writeInt(parcel, 7, 8009);
        SafeParcelWriter.writeInt(parcel, 9, CastDevice.CAPABILITY_VIDEO_OUT | CastDevice.CAPABILITY_AUDIO_OUT);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        CastDevice device = CastDevice.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return device;
    }

    /** Publishes a route for each device on the network; selecting one starts a session on it. */
    private final class DeviceProvider extends MediaRouteProvider {
        DeviceProvider() {
            super(context);
            publishDevices();
        }

        @Override
        public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
            publishDevices();
        }

        private void publishDevices() {
            IntentFilter filter = new IntentFilter();
            filter.addCategory("com.google.android.gms.cast.CATEGORY_CAST");
            try {
                filter.addCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()));
            } catch (IllegalArgumentException e) {
                // No valid receiver app: the routes carry the plain cast category alone.
            }
            MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
            for (String name : NETWORK) {
                Bundle extras = new Bundle();
                device(name).putInBundle(extras);
                builder.addRoute(new MediaRouteDescriptor.Builder(name, name)
                        .addControlFilter(filter)
                        .setExtras(extras)
                        .setEnabled(true)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                        .build());
            }
            setDescriptor(builder.build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSelect() {
                    // The device answers after the router has taken the route as selected.
                    handler.post(() -> sessionManager.startSession(device(routeId)));
                }

                @Override
                public void onUnselect(int reason) {
                    sessionManager.endCurrentSession(true);
                }
            };
        }
    }
}
