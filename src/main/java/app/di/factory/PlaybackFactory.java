package app.di.factory;

import kotlinx.coroutines.CoroutineScope;

import app.common.AppDependencies;
import app.di3.MsqStopMarkerRepository;
import app.player.StopMarkerController;

import ic.e_2;

import rd.a_2;

/**
 * Builds a StopMarkerController from the module on every get(). The dependencies are held
 * unresolved until then.
 */
public final class PlaybackFactory implements a_2<StopMarkerController> {
    private final PlayerDependenciesModule module;

    private final a_2<AppDependencies> dpProvider;

    private final a_2<MsqStopMarkerRepository> markersControllerProvider;

    private final a_2<CoroutineScope> scopeProvider;

    public PlaybackFactory(PlayerDependenciesModule module, a_2<AppDependencies> dpProvider,
                           a_2<MsqStopMarkerRepository> markersControllerProvider,
                           a_2<CoroutineScope> scopeProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
        this.markersControllerProvider = markersControllerProvider;
        this.scopeProvider = scopeProvider;
    }

    public static PlaybackFactory create(
            PlayerDependenciesModule module,
            a_2<AppDependencies> dpProvider,
            a_2<MsqStopMarkerRepository> markersControllerProvider,
            a_2<CoroutineScope> scopeProvider) {
        return new PlaybackFactory(module, dpProvider, markersControllerProvider, scopeProvider);
    }

    /**
     * Static, so the controller can be built from dependencies that are already resolved, without
     * creating a factory.
     */
    public static StopMarkerController providePlayback(
            PlayerDependenciesModule module,
            AppDependencies dp,
            MsqStopMarkerRepository markersController,
            CoroutineScope scope) {
        return e_2.e(module.createStopMarkerController(dp, markersController, scope));
    }

    @Override
    public StopMarkerController get() {
        // Each call fetches all three dependencies again and asks the module for a new controller.
        // No instance is kept here.
        return providePlayback(
                module,
                dpProvider.get(),
                markersControllerProvider.get(),
                scopeProvider.get());
    }


}
