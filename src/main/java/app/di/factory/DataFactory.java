/*
 * Produces a LoginManager from PlayerDependenciesModule.provideTvApiSessionHandler, fed with the
 * AppDependencies from the injected provider. get() resolves that dependency first and then passes
 * both values to the static method, which refuses a null result.
 */
package app.di.factory;

import app.base.ui.LoginManager;
import app.common.AppDependencies;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataFactory implements Provider<LoginManager> {
    private final PlayerDependenciesModule module;

    private final Provider<AppDependencies> dpProvider;

    public DataFactory(PlayerDependenciesModule module, Provider<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    public static DataFactory create(
            PlayerDependenciesModule module, Provider<AppDependencies> dpProvider) {
        return new DataFactory(module, dpProvider);
    }

    public static LoginManager provideData(PlayerDependenciesModule module, AppDependencies dp) {
        return Preconditions.checkNotNullFromProvides(module.provideTvApiSessionHandler(dp));
    }

    @Override
    public LoginManager get() {
        // AppDependencies is looked up again on each get(), so any sharing depends on how the
        // injected provider is scoped.
        return provideData(module, dpProvider.get());
    }


}
