package app.di3;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import app.base.ui.ProvisionProcessor;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import app.provision2.ConsentManager;
import ic.e_2;
import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import rd.a_2;

/**
 * Supplies a ProfileNotifier from ten dependencies, the most of these factories. It also takes a
 * resume event source and a version code.
 */
public final class ProcessFactory implements a_2<ProfileNotifier> {
  private final ControllerFactory module;

  private final a_2<TvApiService> transactionProvider;

  private final a_2<NotifyClient> messageQueueProvider;

  /**
   * Holds the ProvisionProcessor that is passed to the module as merger. The field name does not
   * match its type.
   */
  private final a_2<ProvisionProcessor> systemPropertiesMergerProvider;

  /**
   * Holds the ConsentManager that is passed to the module as provisionRepository.
   */
  private final a_2<ConsentManager> provisionRepositoryProvider;

  private final a_2<CoroutineScope> scopeProvider;

  private final a_2<Flow<Unit>> resumeProcessEventProvider;

  private final a_2<CoroutineDispatcher> dispatcherProvider;

  /**
   * Boxed Integer provider; its value is unboxed where get() passes it on.
   */
  private final a_2<Integer> versionCodeProvider;

  private final a_2<UserPrefs> sharedPrefsProvider;

  public ProcessFactory(ControllerFactory module,
      a_2<TvApiService> transactionProvider, a_2<NotifyClient> messageQueueProvider,
      a_2<ProvisionProcessor> systemPropertiesMergerProvider,
      a_2<ConsentManager> provisionRepositoryProvider,
      a_2<CoroutineScope> scopeProvider, a_2<Flow<Unit>> resumeProcessEventProvider,
      a_2<CoroutineDispatcher> dispatcherProvider, a_2<Integer> versionCodeProvider,
      a_2<UserPrefs> sharedPrefsProvider) {
    this.module = module;
    this.transactionProvider = transactionProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.systemPropertiesMergerProvider = systemPropertiesMergerProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.scopeProvider = scopeProvider;
    this.resumeProcessEventProvider = resumeProcessEventProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.versionCodeProvider = versionCodeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static ProcessFactory create(ControllerFactory module,
      a_2<TvApiService> transactionProvider, a_2<NotifyClient> messageQueueProvider,
      a_2<ProvisionProcessor> systemPropertiesMergerProvider,
      a_2<ConsentManager> provisionRepositoryProvider,
      a_2<CoroutineScope> scopeProvider, a_2<Flow<Unit>> resumeProcessEventProvider,
      a_2<CoroutineDispatcher> dispatcherProvider, a_2<Integer> versionCodeProvider,
      a_2<UserPrefs> sharedPrefsProvider) {
    return new ProcessFactory(module, transactionProvider, messageQueueProvider, systemPropertiesMergerProvider, provisionRepositoryProvider, scopeProvider, resumeProcessEventProvider, dispatcherProvider, versionCodeProvider, sharedPrefsProvider);
  }

  /**
   * versionCode is a primitive int. It cannot carry null, so any absence must be handled before
   * this call.
   */
  public static ProfileNotifier provideProcessController(ControllerFactory module, TvApiService tvapi,
      NotifyClient notifyClient, ProvisionProcessor merger, ConsentManager provisionRepository,
      CoroutineScope scope, Flow<Unit> resumeProcessEvent, CoroutineDispatcher dispatcher,
      int versionCode, UserPrefs sharedPrefs) {
    return e_2.e(module.createProvisionResumeController(tvapi, notifyClient, merger, provisionRepository, scope, resumeProcessEvent, dispatcher, versionCode, sharedPrefs));
  }

  @Override
  public ProfileNotifier get() {
    // Unboxing versionCodeProvider.get() into int throws NullPointerException if that provider
    // yields null. This happens after the dispatcher is resolved and before sharedPrefs is.
    return provideProcessController(module, transactionProvider.get(), messageQueueProvider.get(), systemPropertiesMergerProvider.get(), provisionRepositoryProvider.get(), scopeProvider.get(), resumeProcessEventProvider.get(), dispatcherProvider.get(), versionCodeProvider.get(), sharedPrefsProvider.get());
  }
}
