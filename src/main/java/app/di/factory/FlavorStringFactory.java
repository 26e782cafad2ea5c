package app.di.factory;

import app.config.FeatureConfig;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the flavor name that the module derives from the feature config.
 */
public final class FlavorStringFactory implements a_2<String> {
  private final PlayerDependenciesModule module;

  private final a_2<FeatureConfig> flavorConstantsProvider;

  public FlavorStringFactory(
      PlayerDependenciesModule module, a_2<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static FlavorStringFactory create(
      PlayerDependenciesModule module, a_2<FeatureConfig> flavorConstantsProvider) {
    return new FlavorStringFactory(module, flavorConstantsProvider);
  }

  public static String provideFlavorString(
      PlayerDependenciesModule module, FeatureConfig flavorConstants) {
    return e_2.e(module.provideFlavorName(flavorConstants));
  }

  @Override
  public String get() {
    // The config is fetched on every call, so the string follows whatever config the provider
    // returns at that moment.
    return provideFlavorString(module, flavorConstantsProvider.get());
  }


}
