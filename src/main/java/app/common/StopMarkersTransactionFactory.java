/*
 * Provider of StopMarkerApi that forwards to the component's stop-marker repository through the
 * module. With AppComponentImpl, this is the StopMarkerRepository built in its constructor with
 * the component, API version 2 and the markers event flow. Every get() on one component returns
 * that same object.
 */
package app.common;

import checks.DaggerHelper;

import javax.inject.Provider;

import app.device.StopMarkerApi;

public final class StopMarkersTransactionFactory implements Provider<StopMarkerApi> {
    private final AppModule module;
    private final Provider<AppDependencies> dependenciesProvider;

    public StopMarkersTransactionFactory(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        this.module = module;
        this.dependenciesProvider = dependenciesProvider;
    }

    public static StopMarkersTransactionFactory create(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        return new StopMarkersTransactionFactory(module, dependenciesProvider);
    }

    public static StopMarkerApi provideStopMarkersTransaction(AppModule module, AppDependencies component) {
        return DaggerHelper.requireNonNull(module.provideStopMarkersTransaction(component));
    }

    @Override
    public StopMarkerApi get() {
        return provideStopMarkersTransaction(module, dependenciesProvider.get());
    }
}
