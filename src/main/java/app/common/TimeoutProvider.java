/*
 * Supplies an Integer that AppModule.provideApiVersion computes from a freshly resolved
 * AppDependencies.
 */
package app.common;

import javax.inject.Provider;

public final class TimeoutProvider implements Provider<Integer> {
    private final AppModule module;

    private final Provider<AppDependencies> dpProvider;

    public TimeoutProvider(AppModule module, Provider<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public Integer get() {
        return provideTimeout(module, dpProvider.get());
    }

    public static TimeoutProvider create(AppModule module, Provider<AppDependencies> dpProvider) {
        return new TimeoutProvider(module, dpProvider);
    }

    /**
     * Returned as a primitive int, so no null check is made; get() boxes it to Integer.
     */
    public static int provideTimeout(AppModule module, AppDependencies dp) {
        return module.provideApiVersion(dp);
    }
}
