package app.common;

import ic.e_2;
import rd.a_2;

public final class FeatureFlagsProvider implements a_2<FeatureFlags> {
    private final AppModule module;

    private final a_2<AppDependencies> dpProvider;

    public FeatureFlagsProvider(AppModule module, a_2<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public FeatureFlags get() {
        return provideFeatureFlags(module, dpProvider.get());
    }

    public static FeatureFlagsProvider create(AppModule module, a_2<AppDependencies> dpProvider) {
        return new FeatureFlagsProvider(module, dpProvider);
    }

    /**
     * FeatureFlags come from module.provideDeviceManager(dp). dp is resolved again per get(), so
     * this class holds no flag values.
     */
    public static FeatureFlags provideFeatureFlags(AppModule module, AppDependencies dp) {
        return e_2.e(module.provideDeviceManager(dp));
    }
}
