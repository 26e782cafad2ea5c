/*
 * Provider of the request helper. get() resolves prefs, feature config, application and config
 * model from their providers, in that order. It passes them to module.provideRequestsHelper, which
 * builds a new RequestsHelperImpl each time, taking its two ID prefixes from the config model.
 */
package app.common;

import android.app.Application;

import app.config.FeatureConfig;
import app.network2.RequestsHelper;
import app.prefs.AppConfigModel;
import app.prefs.UserPrefs;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class RequestsHelperFactory implements Provider<RequestsHelper> {
    private final AppModule module;
    private final Provider<UserPrefs> sharedPrefsProvider;
    private final Provider<FeatureConfig> flavorConstantsProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<AppConfigModel> configModelProvider;

    public RequestsHelperFactory(AppModule module, Provider<UserPrefs> sharedPrefsProvider, Provider<FeatureConfig> flavorConstantsProvider, Provider<Application> applicationProvider, Provider<AppConfigModel> configModelProvider) {
        this.module = module;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.applicationProvider = applicationProvider;
        this.configModelProvider = configModelProvider;
    }

    public static RequestsHelperFactory create(AppModule module, Provider<UserPrefs> sharedPrefsProvider, Provider<FeatureConfig> flavorConstantsProvider, Provider<Application> applicationProvider, Provider<AppConfigModel> configModelProvider) {
        return new RequestsHelperFactory(module, sharedPrefsProvider, flavorConstantsProvider, applicationProvider, configModelProvider);
    }

    /**
     * Static form for callers that already hold the four inputs. The module's result is checked
     * with DaggerHelper.requireNonNull before it is returned.
     */
    public static RequestsHelper provideRequestsHelper(AppModule module, UserPrefs sharedPrefs, FeatureConfig flavorConstants, Application application, AppConfigModel configModel) {
        return DaggerHelper.requireNonNull(module.provideRequestsHelper(sharedPrefs, flavorConstants, application, configModel));
    }

    @Override
    public RequestsHelper get() {
        // No caching: each call builds a separate helper, so per-instance state inside it is not
        // shared between injections.
        return provideRequestsHelper(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), applicationProvider.get(), configModelProvider.get());
    }
}
