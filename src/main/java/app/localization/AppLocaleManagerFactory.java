/*
 * Supplies LanguageManager instances built from user prefs, a settings repository, a coroutine
 * scope and a mutable Locale state flow. Each get resolves the four providers in order and
 * constructs a new manager through newInstance.
 */
package app.localization;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.UserPrefs;
import app.settings.data.SettingsRepository;

import java.util.Locale;

import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

public final class AppLocaleManagerFactory implements Provider<LanguageManager> {
  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<SettingsRepository> settingsManagerProvider;

  /**
   * The scope is passed in rather than created here, so its cancellation, not the manager, ends
   * any coroutines launched in it.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  /**
   * The locale flow is mutable and passed as-is, so the manager can publish a new Locale into it;
   * it shares state with ProvisionProcessor only when both providers return one instance.
   */
  private final Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider;

  public AppLocaleManagerFactory(Provider<UserPrefs> sharedPrefsProvider,
      Provider<SettingsRepository> settingsManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.mutableAppLocaleProvider = mutableAppLocaleProvider;
  }

  public static AppLocaleManagerFactory create(
      Provider<UserPrefs> sharedPrefsProvider,
      Provider<SettingsRepository> settingsManagerProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    return new AppLocaleManagerFactory(sharedPrefsProvider, settingsManagerProvider, coroutineScopeProvider, mutableAppLocaleProvider);
  }

  public static LanguageManager newInstance(UserPrefs sharedPrefs,
      SettingsRepository settingsManager, CoroutineScope coroutineScope,
      MutableStateFlow<Locale> mutableAppLocale) {
    return new LanguageManager(sharedPrefs, settingsManager, coroutineScope, mutableAppLocale);
  }

  @Override
  public LanguageManager get() {
    return newInstance(sharedPrefsProvider.get(), settingsManagerProvider.get(), coroutineScopeProvider.get(), mutableAppLocaleProvider.get());
  }
}
