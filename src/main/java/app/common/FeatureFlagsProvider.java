/*
 * Supplies FeatureFlags by passing a freshly resolved AppDependencies to
 * AppModule.provideDeviceManager on every get().
 */
package app.common;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FeatureFlagsProvider implements Provider<FeatureFlags> {
    private final AppModule module;

    private final Provider<AppDependencies> dpProvider;

    public FeatureFlagsProvider(AppModule module, Provider<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public FeatureFlags get() {
        return provideFeatureFlags(module, dpProvider.get());
    }

    public static FeatureFlagsProvider create(AppModule module, Provider<AppDependencies> dpProvider) {
        return new FeatureFlagsProvider(module, dpProvider);
    }

    public static FeatureFlags provideFeatureFlags(AppModule module, AppDependencies dp) {
        // checkNotNullFromProvides turns a null from provideDeviceManager into a
        // NullPointerException, so callers never see null.
        return Preconditions.checkNotNullFromProvides(module.provideDeviceManager(dp));
    }
}
