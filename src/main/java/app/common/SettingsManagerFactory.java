/*
 * Provider of SettingsRepository that asks the dependencies provider for the component and returns
 * that component's settings manager via the module. With AppComponentImpl, the repository is
 * created on first request and the same instance is returned afterwards, so repeated get() calls
 * against one component share it.
 */
package app.common;

import app.settings.data.SettingsRepository;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class SettingsManagerFactory implements Provider<SettingsRepository> {
    private final AppModule module;
    private final Provider<AppDependencies> dependenciesProvider;

    public SettingsManagerFactory(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        this.module = module;
        this.dependenciesProvider = dependenciesProvider;
    }

    public static SettingsManagerFactory create(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        return new SettingsManagerFactory(module, dependenciesProvider);
    }

    public static SettingsRepository provideSettingsManager(AppModule module, AppDependencies component) {
        return DaggerHelper.requireNonNull(module.provideSettingsManager(component));
    }

    @Override
    public SettingsRepository get() {
        return provideSettingsManager(module, dependenciesProvider.get());
    }
}
