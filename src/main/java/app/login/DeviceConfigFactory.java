package app.login;

import app.prefs.UserPrefs;

import rd.a_2;

/**
 * Each get() creates a new TabletSessionPolicy.
 */
public final class DeviceConfigFactory implements a_2 {
    private final a_2<Boolean> isTabletProvider;

    private final a_2<UserPrefs> sharedPrefsProvider;

    public DeviceConfigFactory(a_2<Boolean> isTabletProvider,
            a_2<UserPrefs> sharedPrefsProvider) {
        this.isTabletProvider = isTabletProvider;

        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    /**
     * The Boolean from isTabletProvider is unboxed into newInstance's boolean parameter, so a null
     * value throws NullPointerException.
     */
    @Override
    public TabletSessionPolicy get() {
        return newInstance(isTabletProvider.get(), sharedPrefsProvider.get());
    }

    public static DeviceConfigFactory create(a_2<Boolean> isTabletProvider,
            a_2<UserPrefs> sharedPrefsProvider) {
        return new DeviceConfigFactory(isTabletProvider, sharedPrefsProvider);
    }

    public static TabletSessionPolicy newInstance(boolean isTablet, UserPrefs sharedPrefs) {
        return new TabletSessionPolicy(isTablet, sharedPrefs);
    }
}
