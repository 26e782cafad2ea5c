package app.common;

import app.network2.NetworkApi;
import ic.e_2;
import rd.a_2;

/**
 * Builds NetworkApi from the shared AppDependencies. Each get() resolves dp again and calls
 * module.provideWebRequest, with no caching in this class.
 */
public final class WebRequestProvider implements a_2<NetworkApi> {
    private final AppModule module;

    private final a_2<AppDependencies> dpProvider;

    public WebRequestProvider(AppModule module, a_2<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public NetworkApi get() {
        return provideWebRequest(module, dpProvider.get());
    }

    public static WebRequestProvider create(AppModule module, a_2<AppDependencies> dpProvider) {
        return new WebRequestProvider(module, dpProvider);
    }

    public static NetworkApi provideWebRequest(AppModule module, AppDependencies dp) {
        return e_2.e(module.provideWebRequest(dp));
    }
}
