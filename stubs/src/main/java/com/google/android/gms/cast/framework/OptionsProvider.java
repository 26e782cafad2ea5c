// Stand-in for the Google Cast framework's OptionsProvider (play-services-cast-framework): the app's class named
// by the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME, which CastContext reads.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
