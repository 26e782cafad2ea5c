/*
 * Supplies a String computed by PlayerDependenciesModule.provideFlavorName from a FeatureConfig.
 * get() first resolves the FeatureConfig from its provider and then hands the module and the
 * config to the static method. That method can be called directly when a config is already at
 * hand.
 */
package app.di.factory;

import app.config.FeatureConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FlavorStringFactory implements Provider<String> {
  private final PlayerDependenciesModule module;

  private final Provider<FeatureConfig> flavorConstantsProvider;

  public FlavorStringFactory(
      PlayerDependenciesModule module, Provider<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static FlavorStringFactory create(
      PlayerDependenciesModule module, Provider<FeatureConfig> flavorConstantsProvider) {
    return new FlavorStringFactory(module, flavorConstantsProvider);
  }

  public static String provideFlavorString(
      PlayerDependenciesModule module, FeatureConfig flavorConstants) {
    // If the module returns a null name, checkNotNullFromProvides throws, so the String this
    // binding supplies is never null.
    return Preconditions.checkNotNullFromProvides(module.provideFlavorName(flavorConstants));
  }

  @Override
  public String get() {
    return provideFlavorString(module, flavorConstantsProvider.get());
  }


}
