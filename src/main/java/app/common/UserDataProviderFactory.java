/*
 * Provider of UserDataProvider. get() resolves prefs, feature config and app config, then
 * module.provideUserDataProvider builds a new DeviceUserDataProvider from them on every call. The
 * module result passes through DaggerHelper.requireNonNull before it is returned.
 */
package app.common;

import app.config.FeatureConfig;

import app.prefs.AppConfigModel;
import app.prefs.UserPrefs;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class UserDataProviderFactory implements Provider<UserDataProvider> {
    private final AppModule module;
    private final Provider<UserPrefs> sharedPrefsProvider;
    private final Provider<FeatureConfig> flavorConstantsProvider;
    private final Provider<AppConfigModel> configModelProvider;

    public UserDataProviderFactory(AppModule module, Provider<UserPrefs> sharedPrefsProvider, Provider<FeatureConfig> flavorConstantsProvider, Provider<AppConfigModel> configModelProvider) {
        this.module = module;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.configModelProvider = configModelProvider;
    }

    public static UserDataProviderFactory create(AppModule module, Provider<UserPrefs> sharedPrefsProvider, Provider<FeatureConfig> flavorConstantsProvider, Provider<AppConfigModel> configModelProvider) {
        return new UserDataProviderFactory(module, sharedPrefsProvider, flavorConstantsProvider, configModelProvider);
    }

    /**
     * Static form for callers that already hold the three inputs; it uses the same module path and
     * null check as get().
     */
    public static UserDataProvider provideUserDataProvider(AppModule module, UserPrefs sharedPrefs, FeatureConfig flavorConstants, AppConfigModel dpConfigModel) {
        return DaggerHelper.requireNonNull(module.provideUserDataProvider(sharedPrefs, flavorConstants, dpConfigModel));
    }

    @Override
    public UserDataProvider get() {
        // No instance is cached, so two calls yield two distinct providers over whatever prefs and
        // config objects the providers return.
        return provideUserDataProvider(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), configModelProvider.get());
    }
}
