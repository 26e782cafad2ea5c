/*
 * Supplies a Boolean by passing the resolved FeatureConfig to AppModule.provideFeatureFlag on each
 * get().
 */
package app.common;

import app.config.FeatureConfig;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DebugFlagProvider implements Provider<Boolean> {
    private final AppModule module;

    private final Provider<FeatureConfig> flavorConstantsKtProvider;

    public DebugFlagProvider(AppModule module, Provider<FeatureConfig> flavorConstantsKtProvider) {
        this.module = module;
        this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    }

    @Override
    public Boolean get() {
        return provideDebugFlag(module, flavorConstantsKtProvider.get());
    }

    public static DebugFlagProvider create(AppModule module,
            Provider<FeatureConfig> flavorConstantsKtProvider) {
        return new DebugFlagProvider(module, flavorConstantsKtProvider);
    }

    public static Boolean provideDebugFlag(AppModule module, FeatureConfig flavorConstantsKt) {
        // A null result from provideFeatureFlag raises a NullPointerException, so get() yields
        // only true or false.
        return Preconditions.checkNotNullFromProvides(module.provideFeatureFlag(flavorConstantsKt));
    }
}
