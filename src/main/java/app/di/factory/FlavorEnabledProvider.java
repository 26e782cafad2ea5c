package app.di.factory;

import app.config.FeatureConfig;
import rd.a_2;

public final class FlavorEnabledProvider implements a_2 {
  private final CoreModule module;

  private final a_2<FeatureConfig> flavorConstantsProvider;

  public FlavorEnabledProvider(CoreModule module,
      a_2<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static FlavorEnabledProvider create(CoreModule module,
      a_2<FeatureConfig> flavorConstantsProvider) {
    return new FlavorEnabledProvider(module, flavorConstantsProvider);
  }

  /**
   * Usable without an instance when a config is already at hand.
   */
  public static boolean isEnabled(CoreModule module, FeatureConfig flavorConstants) {
    return module.provideFlavorFlag(flavorConstants);
  }

  @Override
  public Boolean get() {
    // Asks the provider for a fresh config on every call; nothing is cached here.
    return isEnabled(module, flavorConstantsProvider.get());
  }
}
