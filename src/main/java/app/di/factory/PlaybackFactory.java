/*
 * Builds a StopMarkerController through PlayerDependenciesModule.createStopMarkerController from
 * three dependencies: AppDependencies, an MsqStopMarkerRepository and a CoroutineScope. Each one
 * comes from its own provider and is resolved in that order when get() runs. The static
 * providePlayback takes already resolved values for callers that hold them.
 */
package app.di.factory;

import kotlinx.coroutines.CoroutineScope;

import app.common.AppDependencies;
import app.di3.MsqStopMarkerRepository;
import app.player.StopMarkerController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackFactory implements Provider<StopMarkerController> {
    private final PlayerDependenciesModule module;

    private final Provider<AppDependencies> dpProvider;

    /**
     * Supplies the MsqStopMarkerRepository, which is passed to the module as the second argument.
     */
    private final Provider<MsqStopMarkerRepository> markersControllerProvider;

    /**
     * The scope is passed to the module as the last argument; this factory neither cancels it nor
     * keeps a reference to it beyond the provider.
     */
    private final Provider<CoroutineScope> scopeProvider;

    public PlaybackFactory(PlayerDependenciesModule module, Provider<AppDependencies> dpProvider,
                           Provider<MsqStopMarkerRepository> markersControllerProvider,
                           Provider<CoroutineScope> scopeProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
        this.markersControllerProvider = markersControllerProvider;
        this.scopeProvider = scopeProvider;
    }

    public static PlaybackFactory create(
            PlayerDependenciesModule module,
            Provider<AppDependencies> dpProvider,
            Provider<MsqStopMarkerRepository> markersControllerProvider,
            Provider<CoroutineScope> scopeProvider) {
        return new PlaybackFactory(module, dpProvider, markersControllerProvider, scopeProvider);
    }

    public static StopMarkerController providePlayback(
            PlayerDependenciesModule module,
            AppDependencies dp,
            MsqStopMarkerRepository markersController,
            CoroutineScope scope) {
        // The argument order must match createStopMarkerController's parameters. A null controller
        // throws instead of being returned.
        return Preconditions.checkNotNullFromProvides(module.createStopMarkerController(dp, markersController, scope));
    }

    @Override
    public StopMarkerController get() {
        // Java evaluates arguments left to right, so the providers are called in that order on
        // every get(), and any side effects of creating those dependencies happen in the same
        // order.
        return providePlayback(
                module,
                dpProvider.get(),
                markersControllerProvider.get(),
                scopeProvider.get());
    }


}
