/*
 * Provider of TvApiService that forwards to the component through the module. With
 * AppComponentImpl, it returns the TvApiRepository built in the constructor from the network API,
 * prefs and translator: one object per component rather than one per get().
 */
package app.common;

import checks.DaggerHelper;

import javax.inject.Provider;

import app.device.TvApiService;

public final class TvApiTransactionFactory implements Provider<TvApiService> {
    private final AppModule module;
    private final Provider<AppDependencies> dependenciesProvider;

    public TvApiTransactionFactory(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        this.module = module;
        this.dependenciesProvider = dependenciesProvider;
    }

    public static TvApiTransactionFactory create(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        return new TvApiTransactionFactory(module, dependenciesProvider);
    }

    public static TvApiService provideTvApiTransaction(AppModule module, AppDependencies dependencies) {
        return DaggerHelper.requireNonNull(module.provideTvApiTransaction(dependencies));
    }

    @Override
    public TvApiService get() {
        return provideTvApiTransaction(module, dependenciesProvider.get());
    }
}
