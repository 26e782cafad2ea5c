package app.common;

import rd.a_2;

public final class MaxRetriesProvider implements a_2<Integer> {
    private final AppModule module;

    private final a_2<AppDependencies> dpProvider;

    public MaxRetriesProvider(AppModule module, a_2<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public Integer get() {
        return provideMaxRetries(module, dpProvider.get());
    }

    public static MaxRetriesProvider create(AppModule module, a_2<AppDependencies> dpProvider) {
        return new MaxRetriesProvider(module, dpProvider);
    }

    /**
     * The number returned is module.provideTimeoutSeconds(dp). dp is resolved on each get(), and
     * get() boxes the int.
     */
    public static int provideMaxRetries(AppModule module, AppDependencies dp) {
        return module.provideTimeoutSeconds(dp);
    }
}
