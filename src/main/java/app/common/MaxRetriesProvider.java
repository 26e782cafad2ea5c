/*
 * Supplies an Integer that AppModule.provideTimeoutSeconds computes from a resolved
 * AppDependencies; get() boxes the result.
 */
package app.common;

import javax.inject.Provider;

public final class MaxRetriesProvider implements Provider<Integer> {
    private final AppModule module;

    private final Provider<AppDependencies> dpProvider;

    public MaxRetriesProvider(AppModule module, Provider<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public Integer get() {
        return provideMaxRetries(module, dpProvider.get());
    }

    public static MaxRetriesProvider create(AppModule module, Provider<AppDependencies> dpProvider) {
        return new MaxRetriesProvider(module, dpProvider);
    }

    public static int provideMaxRetries(AppModule module, AppDependencies dp) {
        // The result is returned as a primitive int, so no null check is applied, and the
        // AppDependencies is resolved again for each call.
        return module.provideTimeoutSeconds(dp);
    }
}
