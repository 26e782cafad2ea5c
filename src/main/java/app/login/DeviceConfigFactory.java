/*
 * Builds a TabletSessionPolicy from a tablet flag and user preferences, resolving both Providers
 * on every get() and passing the results through newInstance.
 */
package app.login;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class DeviceConfigFactory implements Provider {
    private final Provider<Boolean> isTabletProvider;

    private final Provider<UserPrefs> sharedPrefsProvider;

    public DeviceConfigFactory(Provider<Boolean> isTabletProvider,
            Provider<UserPrefs> sharedPrefsProvider) {
        this.isTabletProvider = isTabletProvider;

        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public TabletSessionPolicy get() {
        // The Boolean from isTabletProvider is auto-unboxed into newInstance's boolean parameter,
        // so a null from that Provider throws NullPointerException here.
        return newInstance(isTabletProvider.get(), sharedPrefsProvider.get());
    }

    public static DeviceConfigFactory create(Provider<Boolean> isTabletProvider,
            Provider<UserPrefs> sharedPrefsProvider) {
        return new DeviceConfigFactory(isTabletProvider, sharedPrefsProvider);
    }

    public static TabletSessionPolicy newInstance(boolean isTablet, UserPrefs sharedPrefs) {
        return new TabletSessionPolicy(isTablet, sharedPrefs);
    }
}
