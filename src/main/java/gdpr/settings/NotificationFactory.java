/*
 * Produces GdprSettingViewModel instances from five injected providers: a
 * NotificationManagerCompat, a ConsentManager, a Translator, UserPrefs and a LifecycleOwner. The
 * constructor and create only store the providers. Each get() call resolves all five in that order
 * and passes them to newInstance, which calls the view model constructor with the same argument
 * order.
 */
package gdpr.settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.common.Translator;

import app.prefs.UserPrefs;

import app.provision2.ConsentManager;

import javax.inject.Provider;

public final class NotificationFactory implements Provider<GdprSettingViewModel> {
  private final Provider<NotificationManagerCompat> notificationManagerProvider;

  private final Provider<ConsentManager> repositoryProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<LifecycleOwner> appLifecycleOwnerProvider;

  public NotificationFactory(
    Provider<NotificationManagerCompat> notificationManagerProvider,
    Provider<ConsentManager> repositoryProvider,
    Provider<Translator> translatorProvider,
    Provider<UserPrefs> sharedPrefsProvider,
    Provider<LifecycleOwner> appLifecycleOwnerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.translatorProvider = translatorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
  }

  public static NotificationFactory create(
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<ConsentManager> repositoryProvider,
      Provider<Translator> translatorProvider,
      Provider<UserPrefs> sharedPrefsProvider,
      Provider<LifecycleOwner> appLifecycleOwnerProvider) {
    return new NotificationFactory(
        notificationManagerProvider, repositoryProvider, translatorProvider, sharedPrefsProvider, appLifecycleOwnerProvider);
  }

  /**
   * Usable without providers when the five dependencies are already at hand. It does no checking,
   * so nulls go straight to the constructor.
   */
  public static GdprSettingViewModel newInstance(
      NotificationManagerCompat notificationManager, ConsentManager repository,
      Translator translator, UserPrefs sharedPrefs, LifecycleOwner appLifecycleOwner) {
    return new GdprSettingViewModel(notificationManager, repository, translator, sharedPrefs, appLifecycleOwner);
  }

  @Override
  public GdprSettingViewModel get() {
    // A new GdprSettingViewModel is created on every call. If one provider throws, the providers
    // after it are not asked.
    return newInstance(
        notificationManagerProvider.get(), repositoryProvider.get(), translatorProvider.get(), sharedPrefsProvider.get(), appLifecycleOwnerProvider.get());
  }
}
