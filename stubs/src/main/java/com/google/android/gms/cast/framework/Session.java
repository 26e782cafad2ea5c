// Stand-in for the Google Cast framework's Session (play-services-cast-framework); see CastSession.
package com.google.android.gms.cast.framework;

public abstract class Session {
}
