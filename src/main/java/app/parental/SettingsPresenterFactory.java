package app.parental;

import rd.a_2;

import app.prefs.UserPrefs;
import app.settings.data.SettingsRepository;

/**
 * Builds a ParentalGuidanceViewModel from user prefs and the settings repository.
 */
public final class SettingsPresenterFactory implements a_2 {
  private final a_2<UserPrefs> sharedPrefsProvider;

  private final a_2<SettingsRepository> settingsManagerProvider;

  public SettingsPresenterFactory(a_2<UserPrefs> sharedPrefsProvider,
      a_2<SettingsRepository> settingsManagerProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static SettingsPresenterFactory create(a_2<UserPrefs> sharedPrefsProvider,
      a_2<SettingsRepository> settingsManagerProvider) {
    return new SettingsPresenterFactory(sharedPrefsProvider, settingsManagerProvider);
  }

  public static ParentalGuidanceViewModel newInstance(UserPrefs sharedPrefs,
      SettingsRepository settingsManager) {
    return new ParentalGuidanceViewModel(sharedPrefs, settingsManager);
  }

  @Override
  public ParentalGuidanceViewModel get() {
    return newInstance(sharedPrefsProvider.get(), settingsManagerProvider.get());
  }
}
