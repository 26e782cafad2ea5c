package app.di.factory;

import app.base.ui.LoginManager;
import app.common.AppDependencies;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the LoginManager returned by the module's provideTvApiSessionHandler.
 */
public final class DataFactory implements a_2<LoginManager> {
    private final PlayerDependenciesModule module;

    private final a_2<AppDependencies> dpProvider;

    public DataFactory(PlayerDependenciesModule module, a_2<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    public static DataFactory create(
            PlayerDependenciesModule module, a_2<AppDependencies> dpProvider) {
        return new DataFactory(module, dpProvider);
    }

    /**
     * Static entry point for callers that already hold an AppDependencies.
     */
    public static LoginManager provideData(PlayerDependenciesModule module, AppDependencies dp) {
        return e_2.e(module.provideTvApiSessionHandler(dp));
    }

    @Override
    public LoginManager get() {
        // AppDependencies is looked up only here, not when the factory is created.
        return provideData(module, dpProvider.get());
    }


}
