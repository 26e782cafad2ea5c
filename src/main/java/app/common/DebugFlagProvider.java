package app.common;

import app.config.FeatureConfig;
import ic.e_2;
import rd.a_2;

public final class DebugFlagProvider implements a_2<Boolean> {
    private final AppModule module;

    private final a_2<FeatureConfig> flavorConstantsKtProvider;

    public DebugFlagProvider(AppModule module, a_2<FeatureConfig> flavorConstantsKtProvider) {
        this.module = module;
        this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    }

    @Override
    public Boolean get() {
        return provideDebugFlag(module, flavorConstantsKtProvider.get());
    }

    public static DebugFlagProvider create(AppModule module,
            a_2<FeatureConfig> flavorConstantsKtProvider) {
        return new DebugFlagProvider(module, flavorConstantsKtProvider);
    }

    /**
     * The flag is derived from the FeatureConfig passed to provideFeatureFlag. get() resolves a
     * FeatureConfig each time, so the answer follows whichever instance comes back.
     */
    public static Boolean provideDebugFlag(AppModule module, FeatureConfig flavorConstantsKt) {
        return e_2.e(module.provideFeatureFlag(flavorConstantsKt));
    }
}
