/*
 * Provider of UserPrefs. get() resolves the application and feature config and calls
 * module.provideSharedPrefs, which constructs a new SharedPrefsSettings on the application context
 * each time. Because the factory keeps no instance, two get() calls return two separate objects
 * over the same context; any sharing must come from how this provider is scoped or wrapped.
 */
package app.common;

import android.app.Application;

import app.config.FeatureConfig;
import app.prefs.UserPrefs;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class SharedPrefsFactory implements Provider<UserPrefs> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<FeatureConfig> flavorConstantsProvider;

    public SharedPrefsFactory(AppModule module, Provider<Application> applicationProvider, Provider<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static SharedPrefsFactory create(AppModule module, Provider<Application> applicationProvider, Provider<FeatureConfig> flavorConstantsProvider) {
        return new SharedPrefsFactory(module, applicationProvider, flavorConstantsProvider);
    }

    /**
     * The module's result is routed through DaggerHelper.requireNonNull before it is returned.
     */
    public static UserPrefs provideSharedPrefs(AppModule module, Application application, FeatureConfig flavorConstants) {
        return DaggerHelper.requireNonNull(module.provideSharedPrefs(application, flavorConstants));
    }

    @Override
    public UserPrefs get() {
        return provideSharedPrefs(module, applicationProvider.get(), flavorConstantsProvider.get());
    }
}
