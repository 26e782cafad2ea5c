/*
 * Builds a ParentalControlViewModel from a FeatureConfig and a SettingsRepository. get() resolves
 * both providers, FeatureConfig first, and passes them to newInstance, which calls the
 * constructor. Every get() yields a new view model.
 */
package app.di.settings;

import app.config.FeatureConfig;

import app.settings.data.SettingsRepository;

import javax.inject.Provider;

public final class FlavorSettingsFactory implements Provider {
  /**
   * Supplies the FeatureConfig given as the first constructor argument.
   */
  private final Provider<FeatureConfig> flavorConstantsProvider;

  private final Provider<SettingsRepository> settingsManagerProvider;

  public FlavorSettingsFactory(Provider<FeatureConfig> flavorConstantsProvider,
      Provider<SettingsRepository> settingsManagerProvider) {
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static FlavorSettingsFactory create(Provider<FeatureConfig> flavorConstantsProvider,
      Provider<SettingsRepository> settingsManagerProvider) {
    return new FlavorSettingsFactory(flavorConstantsProvider, settingsManagerProvider);
  }

  /**
   * Argument order mirrors the ParentalControlViewModel constructor: config first, then settings.
   */
  public static ParentalControlViewModel newInstance(FeatureConfig flavorConstants,
      SettingsRepository settingsManager) {
    return new ParentalControlViewModel(flavorConstants, settingsManager);
  }

  @Override
  public ParentalControlViewModel get() {
    return newInstance(flavorConstantsProvider.get(), settingsManagerProvider.get());
  }
}
