package gdpr.settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.common.Translator;

import app.prefs.UserPrefs;

import app.provision2.ConsentManager;

import rd.a_2;

/**
 * Provider for GdprSettingViewModel. Every get() builds a new view model and calls get() on all
 * five providers again.
 */
public final class NotificationFactory implements a_2<GdprSettingViewModel> {
  private final a_2<NotificationManagerCompat> notificationManagerProvider;

  private final a_2<ConsentManager> repositoryProvider;

  private final a_2<Translator> translatorProvider;

  private final a_2<UserPrefs> sharedPrefsProvider;

  private final a_2<LifecycleOwner> appLifecycleOwnerProvider;

  public NotificationFactory(
    a_2<NotificationManagerCompat> notificationManagerProvider,
    a_2<ConsentManager> repositoryProvider,
    a_2<Translator> translatorProvider,
    a_2<UserPrefs> sharedPrefsProvider,
    a_2<LifecycleOwner> appLifecycleOwnerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.translatorProvider = translatorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
  }

  public static NotificationFactory create(
      a_2<NotificationManagerCompat> notificationManagerProvider,
      a_2<ConsentManager> repositoryProvider,
      a_2<Translator> translatorProvider,
      a_2<UserPrefs> sharedPrefsProvider,
      a_2<LifecycleOwner> appLifecycleOwnerProvider) {
    return new NotificationFactory(
        notificationManagerProvider, repositoryProvider, translatorProvider, sharedPrefsProvider, appLifecycleOwnerProvider);
  }

  /**
   * Builds the view model from ready instances without going through providers. The argument order
   * must match the GdprSettingViewModel constructor.
   */
  public static GdprSettingViewModel newInstance(
      NotificationManagerCompat notificationManager, ConsentManager repository,
      Translator translator, UserPrefs sharedPrefs, LifecycleOwner appLifecycleOwner) {
    return new GdprSettingViewModel(notificationManager, repository, translator, sharedPrefs, appLifecycleOwner);
  }

  @Override
  public GdprSettingViewModel get() {
    // The five types all differ, so passing the provider results in a wrong order fails to
    // compile.
    return newInstance(
        notificationManagerProvider.get(), repositoryProvider.get(), translatorProvider.get(), sharedPrefsProvider.get(), appLifecycleOwnerProvider.get());
  }
}
