/*
 * Answers whether a flavor feature is enabled by resolving a FeatureConfig and asking the holder's
 * isFlavorFeatureEnabled about it.
 */
package app.prefs;

import app.config.FeatureConfig;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")

public final class FlavorFeatureFactory implements Provider<Boolean> {
    private final FlavorConfigHolder module;

    private final Provider<FeatureConfig> flavorConstantsProvider;

    public FlavorFeatureFactory(FlavorConfigHolder module, Provider<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    /**
     * The boolean from provideFlavorEnabled is autoboxed, so get() never returns null. Nothing is
     * cached: each call resolves the config and asks the holder again.
     */
    @Override
    public Boolean get() {
        return provideFlavorEnabled(module, flavorConstantsProvider.get());
    }

    public static FlavorFeatureFactory create(FlavorConfigHolder module,
                                              Provider<FeatureConfig> flavorConstantsProvider) {
        return new FlavorFeatureFactory(module, flavorConstantsProvider);
    }

    public static boolean provideFlavorEnabled(FlavorConfigHolder instance, FeatureConfig flavorConstants) {
        return instance.isFlavorFeatureEnabled(flavorConstants);
    }

}
