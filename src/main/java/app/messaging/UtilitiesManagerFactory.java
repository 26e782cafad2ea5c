/*
 * Supplies FirebaseInitializer instances built from a coroutine scope, user prefs, a push
 * registration API and a coroutine dispatcher. create keeps one provider per dependency, and each
 * get resolves all four in constructor order and passes them to newInstance, which returns a new
 * initializer. The same class is what MyFirebaseMessagingServiceInjector writes into the messaging
 * service.
 */
package app.messaging;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import app.common.PushRegistrationApi;
import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class UtilitiesManagerFactory implements Provider<FirebaseInitializer> {
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<UserPrefs> sharedPreferenceHelperProvider;

  private final Provider<PushRegistrationApi> utilitiesDataAccessProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public UtilitiesManagerFactory(Provider<CoroutineScope> coroutineScopeProvider,
      Provider<UserPrefs> sharedPreferenceHelperProvider,
      Provider<PushRegistrationApi> utilitiesDataAccessProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.sharedPreferenceHelperProvider = sharedPreferenceHelperProvider;
    this.utilitiesDataAccessProvider = utilitiesDataAccessProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static UtilitiesManagerFactory create(
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<UserPrefs> sharedPreferenceHelperProvider,
      Provider<PushRegistrationApi> utilitiesDataAccessProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new UtilitiesManagerFactory(coroutineScopeProvider, sharedPreferenceHelperProvider, utilitiesDataAccessProvider, dispatcherProvider);
  }

  /**
   * Direct construction from values already in hand; the order follows the FirebaseInitializer
   * constructor: scope, prefs, registration API, dispatcher.
   */
  public static FirebaseInitializer newInstance(CoroutineScope coroutineScope,
      UserPrefs sharedPreferenceHelper, PushRegistrationApi utilitiesDataAccess,
      CoroutineDispatcher dispatcher) {
    return new FirebaseInitializer(coroutineScope, sharedPreferenceHelper, utilitiesDataAccess, dispatcher);
  }

  @Override
  public FirebaseInitializer get() {
    // Each call queries all four providers once, left to right, and builds a new initializer, so
    // nothing is cached between calls.
    return newInstance(coroutineScopeProvider.get(), sharedPreferenceHelperProvider.get(), utilitiesDataAccessProvider.get(), dispatcherProvider.get());
  }
}
