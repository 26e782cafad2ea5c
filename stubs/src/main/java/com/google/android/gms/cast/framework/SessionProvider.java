// Stand-in for the Google Cast framework's SessionProvider (play-services-cast-framework): the stand-in has no
// session kinds besides its cast sessions.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
