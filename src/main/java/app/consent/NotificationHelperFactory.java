/*
 * Builds ConsentViewModel instances for injection through a javax.inject Provider. The four
 * Provider fields are stored at construction and only read in get(). get() pulls one value from
 * each provider and hands them to provideHelper in constructor order: notification manager,
 * ConsentManager, Translator, then LifecycleOwner. create is a static alias for the constructor,
 * and provideHelper lets a caller that already holds the four values build the model without
 * providers.
 */
package app.consent;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.provision2.ConsentManager;

import javax.inject.Provider;

import app.common.Translator;

public final class NotificationHelperFactory implements Provider<ConsentViewModel> {
  private final Provider<NotificationManagerCompat> notificationManagerProvider;

  private final Provider<ConsentManager> repositoryProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<LifecycleOwner> appLifecycleOwnerProvider;

  public NotificationHelperFactory(
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<ConsentManager> repositoryProvider,
      Provider<Translator> translatorProvider,
      Provider<LifecycleOwner> appLifecycleOwnerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.translatorProvider = translatorProvider;
    this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
  }

  public static NotificationHelperFactory create(
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<ConsentManager> repositoryProvider,
      Provider<Translator> translatorProvider,
      Provider<LifecycleOwner> appLifecycleOwnerProvider) {
    return new NotificationHelperFactory(notificationManagerProvider, repositoryProvider, translatorProvider, appLifecycleOwnerProvider);
  }

  public static ConsentViewModel provideHelper(
      NotificationManagerCompat notificationManager,
      ConsentManager repository,
      Translator translator,
      LifecycleOwner appLifecycleOwner) {
    return new ConsentViewModel(notificationManager, repository, translator, appLifecycleOwner);
  }

  @Override
  public ConsentViewModel get() {
    // Each call asks all four providers again and constructs a new ConsentViewModel, so nothing is
    // cached here; Java evaluates these get() arguments left to right.
    return provideHelper(notificationManagerProvider.get(), repositoryProvider.get(), translatorProvider.get(), appLifecycleOwnerProvider.get());
  }
}
