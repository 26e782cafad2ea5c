/*
 * Supplies the NetworkApi from AppModule.provideWebRequest, given an AppDependencies resolved on
 * every get(). DataAccessProvider and SettingsRepositoryProvider take a Provider of this
 * NetworkApi type.
 */
package app.common;

import app.network2.NetworkApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WebRequestProvider implements Provider<NetworkApi> {
    private final AppModule module;

    private final Provider<AppDependencies> dpProvider;

    public WebRequestProvider(AppModule module, Provider<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public NetworkApi get() {
        return provideWebRequest(module, dpProvider.get());
    }

    public static WebRequestProvider create(AppModule module, Provider<AppDependencies> dpProvider) {
        return new WebRequestProvider(module, dpProvider);
    }

    public static NetworkApi provideWebRequest(AppModule module, AppDependencies dp) {
        // A null from provideWebRequest raises a NullPointerException instead of reaching callers.
        return Preconditions.checkNotNullFromProvides(module.provideWebRequest(dp));
    }
}
