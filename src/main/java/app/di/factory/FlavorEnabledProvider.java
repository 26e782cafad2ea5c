/*
 * Produces a Boolean flag by asking the module's provideFlavorFlag for a result from the
 * FeatureConfig that the injected provider returns.
 */
package app.di.factory;

import app.config.FeatureConfig;
import javax.inject.Provider;

public final class FlavorEnabledProvider implements Provider {
  private final CoreModule module;

  private final Provider<FeatureConfig> flavorConstantsProvider;

  public FlavorEnabledProvider(CoreModule module,
      Provider<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static FlavorEnabledProvider create(CoreModule module,
      Provider<FeatureConfig> flavorConstantsProvider) {
    return new FlavorEnabledProvider(module, flavorConstantsProvider);
  }

  /**
   * Lets callers that already hold a FeatureConfig get the flag directly, with no provider
   * instance.
   */
  public static boolean isEnabled(CoreModule module, FeatureConfig flavorConstants) {
    return module.provideFlavorFlag(flavorConstants);
  }

  @Override
  public Boolean get() {
    // The config provider is queried anew on every call and the result is not cached, so each get
    // may reflect a different config.
    return isEnabled(module, flavorConstantsProvider.get());
  }
}
