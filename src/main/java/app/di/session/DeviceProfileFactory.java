/*
 * Supplies DeviceInfoProvider objects built from prefs, an AppConfigModel, a RequestsHelper and a
 * device name string. get() resolves the four providers and hands the values to newDeviceProfile,
 * which constructs a new instance on every call.
 */
package app.di.session;

import app.network2.RequestsHelper;

import app.prefs.AppConfigModel;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class DeviceProfileFactory implements Provider {
    private final Provider<UserPrefs> sharedPrefsProvider;

    private final Provider<AppConfigModel> dpConfigModelProvider;

    private final Provider<RequestsHelper> requestsHelperProvider;

    /**
     * A plain String provider. Its value is passed on unchanged as the devicePrettyName argument,
     * with no check for null or empty.
     */
    private final Provider<String> devicePrettyNameProvider;

    public DeviceProfileFactory(Provider<UserPrefs> sharedPrefsProvider,
            Provider<AppConfigModel> dpConfigModelProvider,
            Provider<RequestsHelper> requestsHelperProvider,
            Provider<String> devicePrettyNameProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.dpConfigModelProvider = dpConfigModelProvider;
        this.requestsHelperProvider = requestsHelperProvider;
        this.devicePrettyNameProvider = devicePrettyNameProvider;
    }

    public static DeviceProfileFactory create(Provider<UserPrefs> sharedPrefsProvider,
            Provider<AppConfigModel> dpConfigModelProvider,
            Provider<RequestsHelper> requestsHelperProvider,
            Provider<String> devicePrettyNameProvider) {
        return new DeviceProfileFactory(sharedPrefsProvider, dpConfigModelProvider, requestsHelperProvider, devicePrettyNameProvider);
    }

    /**
     * A direct construction path that skips the providers. get() uses it, and callers can also
     * pass in values obtained elsewhere.
     */
    public static DeviceInfoProvider newDeviceProfile(UserPrefs sharedPrefs,
            AppConfigModel dpConfigModel, RequestsHelper requestsHelper,
            String devicePrettyName) {
        return new DeviceInfoProvider(sharedPrefs, dpConfigModel, requestsHelper, devicePrettyName);
    }

    @Override
    public DeviceInfoProvider get() {
        // Resolves prefs, config, helper and name in that order on every call. A provider that
        // builds fresh values therefore produces fresh ones for each DeviceInfoProvider.
        return newDeviceProfile(sharedPrefsProvider.get(), dpConfigModelProvider.get(), requestsHelperProvider.get(), devicePrettyNameProvider.get());
    }
}
