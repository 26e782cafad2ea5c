package app.consent;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.provision2.ConsentManager;

import rd.a_2;

import app.common.Translator;

/**
 * Produces a fresh ConsentViewModel on every get(); nothing is cached between calls.
 */
public final class NotificationHelperFactory implements a_2<ConsentViewModel> {
  private final a_2<NotificationManagerCompat> notificationManagerProvider;

  private final a_2<ConsentManager> repositoryProvider;

  private final a_2<Translator> translatorProvider;

  private final a_2<LifecycleOwner> appLifecycleOwnerProvider;

  public NotificationHelperFactory(
      a_2<NotificationManagerCompat> notificationManagerProvider,
      a_2<ConsentManager> repositoryProvider,
      a_2<Translator> translatorProvider,
      a_2<LifecycleOwner> appLifecycleOwnerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.translatorProvider = translatorProvider;
    this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
  }

  public static NotificationHelperFactory create(
      a_2<NotificationManagerCompat> notificationManagerProvider,
      a_2<ConsentManager> repositoryProvider,
      a_2<Translator> translatorProvider,
      a_2<LifecycleOwner> appLifecycleOwnerProvider) {
    return new NotificationHelperFactory(notificationManagerProvider, repositoryProvider, translatorProvider, appLifecycleOwnerProvider);
  }

  /**
   * Argument order follows the ConsentViewModel constructor: notification manager, consent
   * manager, translator, then the application lifecycle owner. Being static, it also lets callers
   * with already-resolved values build a view model without this factory.
   */
  public static ConsentViewModel provideHelper(
      NotificationManagerCompat notificationManager,
      ConsentManager repository,
      Translator translator,
      LifecycleOwner appLifecycleOwner) {
    return new ConsentViewModel(notificationManager, repository, translator, appLifecycleOwner);
  }

  @Override
  public ConsentViewModel get() {
    // All four providers are resolved again on each call.
    return provideHelper(notificationManagerProvider.get(), repositoryProvider.get(), translatorProvider.get(), appLifecycleOwnerProvider.get());
  }
}
