// Stand-in for the Google Cast framework's CastStateListener (play-services-cast-framework), which needs Google
// Play services' cast module; see CastContext.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
