/*
 * Wires a NorvaRenViewModel from six dependencies held as providers. create and the constructor
 * only store the providers, and no dependency is resolved until get() passes the six values to
 * newInstance. That static method is the one place that calls the view model constructor, so it
 * can also be used directly when the values are already at hand.
 */
package app.di.settings;

import app.common.FeatureFlags;
import app.common.NorvaRenRepository;
import app.common.Translator;
import app.config.FeatureConfig;

import app.settings.data.SettingsRepository;

import javax.inject.Provider;

import app.prefs.UserPrefs;

/**
 * Each get() builds a new NorvaRenViewModel. All six providers are queried on every call, in
 * constructor order.
 */
public final class SessionFactory implements Provider {
  /**
   * Yields the FeatureFlags that becomes the view model's first argument, named permissionManager
   * there.
   */
  private final Provider<FeatureFlags> permissionManagerProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<SettingsRepository> settingsManagerProvider;

  /**
   * Supplies the NorvaRenRepository passed fourth, as parentalControlDataAccess.
   */
  private final Provider<NorvaRenRepository> parentalControlDataAccessProvider;

  private final Provider<Translator> translatorProvider;

  /**
   * Supplies the FeatureConfig passed last; create receives this same provider under the name
   * flavorConstantsProvider.
   */
  private final Provider<FeatureConfig> flavorConstantsKtProvider;

  public SessionFactory(Provider<FeatureFlags> permissionManagerProvider,
      Provider<UserPrefs> sharedPrefsProvider,
      Provider<SettingsRepository> settingsManagerProvider,
      Provider<NorvaRenRepository> parentalControlDataAccessProvider,
      Provider<Translator> translatorProvider,
      Provider<FeatureConfig> flavorConstantsKtProvider) {
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.parentalControlDataAccessProvider = parentalControlDataAccessProvider;
    this.translatorProvider = translatorProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  public static SessionFactory create(Provider<FeatureFlags> permissionManagerProvider,
      Provider<UserPrefs> sharedPrefsProvider,
      Provider<SettingsRepository> settingsManagerProvider,
      Provider<NorvaRenRepository> parentalControlDataAccessProvider,
      Provider<Translator> translatorProvider,
      Provider<FeatureConfig> flavorConstantsProvider) {
    // Forwards the six providers unchanged and in the same order; no provider is called here.
    return new SessionFactory(permissionManagerProvider, sharedPrefsProvider, settingsManagerProvider, parentalControlDataAccessProvider, translatorProvider, flavorConstantsProvider);
  }

  /**
   * The argument order matches the NorvaRenViewModel constructor. A FeatureFlags goes in as
   * permissionManager and a UserPrefs as sharedPrefs.
   */
  public static NorvaRenViewModel newInstance(FeatureFlags permissionManager,
      UserPrefs sharedPrefs, SettingsRepository settingsManager,
      NorvaRenRepository parentalControlDataAccess, Translator translator,
      FeatureConfig flavorConstants) {
    return new NorvaRenViewModel(permissionManager, sharedPrefs, settingsManager, parentalControlDataAccess, translator, flavorConstants);
  }

  @Override
  public NorvaRenViewModel get() {
    // Each value comes from get() at call time, so a provider that returns fresh objects gives
    // each view model its own dependencies.
    return newInstance(permissionManagerProvider.get(), sharedPrefsProvider.get(), settingsManagerProvider.get(), parentalControlDataAccessProvider.get(), translatorProvider.get(), flavorConstantsKtProvider.get());
  }
}
