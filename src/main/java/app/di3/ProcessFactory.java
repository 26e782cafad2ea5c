/*
 * Builds a ProfileNotifier from nine dependencies by passing them to the module's
 * createProvisionResumeController. Among them are a Flow<Unit> of resume events, a
 * CoroutineDispatcher and an integer version code. As in the sibling factories, construction only
 * stores providers and get() resolves all of them. The call then goes through a static method that
 * rejects a null result from the module. The version code comes from its provider as a boxed
 * Integer and is unboxed on the way into the static method.
 */
package app.di3;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import app.base.ui.ProvisionProcessor;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import app.provision2.ConsentManager;
import dagger.internal.Preconditions;
import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import javax.inject.Provider;

public final class ProcessFactory implements Provider<ProfileNotifier> {
  private final ControllerFactory module;

  private final Provider<TvApiService> transactionProvider;

  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<ProvisionProcessor> systemPropertiesMergerProvider;

  private final Provider<ConsentManager> provisionRepositoryProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Provides the Flow<Unit> handed to the module. This class never collects the flow; it only
   * passes the instance through.
   */
  private final Provider<Flow<Unit>> resumeProcessEventProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * Declared as Provider<Integer> because providers hold objects. The value must not be null,
   * because get() unboxes it into the int parameter of provideProcessController.
   */
  private final Provider<Integer> versionCodeProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  public ProcessFactory(ControllerFactory module,
      Provider<TvApiService> transactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<ProvisionProcessor> systemPropertiesMergerProvider,
      Provider<ConsentManager> provisionRepositoryProvider,
      Provider<CoroutineScope> scopeProvider, Provider<Flow<Unit>> resumeProcessEventProvider,
      Provider<CoroutineDispatcher> dispatcherProvider, Provider<Integer> versionCodeProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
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
      Provider<TvApiService> transactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<ProvisionProcessor> systemPropertiesMergerProvider,
      Provider<ConsentManager> provisionRepositoryProvider,
      Provider<CoroutineScope> scopeProvider, Provider<Flow<Unit>> resumeProcessEventProvider,
      Provider<CoroutineDispatcher> dispatcherProvider, Provider<Integer> versionCodeProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    return new ProcessFactory(module, transactionProvider, messageQueueProvider, systemPropertiesMergerProvider, provisionRepositoryProvider, scopeProvider, resumeProcessEventProvider, dispatcherProvider, versionCodeProvider, sharedPrefsProvider);
  }

  /**
   * Takes versionCode as a primitive int, so direct callers cannot pass null. Boxing happens only
   * on the provider path.
   */
  public static ProfileNotifier provideProcessController(ControllerFactory module, TvApiService tvapi,
      NotifyClient notifyClient, ProvisionProcessor merger, ConsentManager provisionRepository,
      CoroutineScope scope, Flow<Unit> resumeProcessEvent, CoroutineDispatcher dispatcher,
      int versionCode, UserPrefs sharedPrefs) {
    // All nine arguments go to the module in this order. checkNotNullFromProvides turns a null
    // return into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createProvisionResumeController(tvapi, notifyClient, merger, provisionRepository, scope, resumeProcessEvent, dispatcher, versionCode, sharedPrefs));
  }

  @Override
  public ProfileNotifier get() {
    // versionCodeProvider.get() is auto-unboxed here. If it returned null, a NullPointerException
    // would be thrown before the module is reached, after the earlier providers in the list had
    // already been called.
    return provideProcessController(module, transactionProvider.get(), messageQueueProvider.get(), systemPropertiesMergerProvider.get(), provisionRepositoryProvider.get(), scopeProvider.get(), resumeProcessEventProvider.get(), dispatcherProvider.get(), versionCodeProvider.get(), sharedPrefsProvider.get());
  }
}
