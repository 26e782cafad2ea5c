/*
 * Builds a ParentalGuidanceViewModel for injection from a UserPrefs provider and a
 * SettingsRepository provider. Each get pulls both values and constructs a new view model.
 */
package app.parental;

import javax.inject.Provider;

import app.prefs.UserPrefs;
import app.settings.data.SettingsRepository;

public final class SettingsPresenterFactory implements Provider {
  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<SettingsRepository> settingsManagerProvider;

  public SettingsPresenterFactory(Provider<UserPrefs> sharedPrefsProvider,
      Provider<SettingsRepository> settingsManagerProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  /**
   * Does the same as the constructor, as a static entry point.
   */
  public static SettingsPresenterFactory create(Provider<UserPrefs> sharedPrefsProvider,
      Provider<SettingsRepository> settingsManagerProvider) {
    return new SettingsPresenterFactory(sharedPrefsProvider, settingsManagerProvider);
  }

  public static ParentalGuidanceViewModel newInstance(UserPrefs sharedPrefs,
      SettingsRepository settingsManager) {
    // Builds the view model straight from values for callers that already hold them.
    return new ParentalGuidanceViewModel(sharedPrefs, settingsManager);
  }

  @Override
  public ParentalGuidanceViewModel get() {
    // Providers run in constructor order, once each per call.
    return newInstance(sharedPrefsProvider.get(), settingsManagerProvider.get());
  }
}
