package app.common;

import rd.a_2;

public final class TimeoutProvider implements a_2<Integer> {
    private final AppModule module;

    private final a_2<AppDependencies> dpProvider;

    public TimeoutProvider(AppModule module, a_2<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public Integer get() {
        return provideTimeout(module, dpProvider.get());
    }

    public static TimeoutProvider create(AppModule module, a_2<AppDependencies> dpProvider) {
        return new TimeoutProvider(module, dpProvider);
    }

    /**
     * The number returned is module.provideApiVersion(dp). It is an int, boxed by get() and
     * recomputed on every call.
     */
    public static int provideTimeout(AppModule module, AppDependencies dp) {
        return module.provideApiVersion(dp);
    }
}
