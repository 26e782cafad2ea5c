/*
 * Hands out the FeatureConfig built by the holder's createFlavorConstants, asking the holder again
 * on each get() and throwing NullPointerException if it returns null.
 */
package app.prefs;

import app.config.FeatureConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class FlavorConstantsFactory implements Provider<FeatureConfig> {
    private final FlavorConfigHolder module;

    public FlavorConstantsFactory(FlavorConfigHolder module) {
        this.module = module;
    }

    @Override
    public FeatureConfig get() {
        return provideFlavorConstants(module);
    }

    public static FlavorConstantsFactory create(FlavorConfigHolder module) {
        return new FlavorConstantsFactory(module);
    }

    /**
     * Static form for callers that hold the holder directly.
     */
    public static FeatureConfig provideFlavorConstants(FlavorConfigHolder instance) {
        return Preconditions.checkNotNullFromProvides(instance.createFlavorConstants());
    }

}
