/*
 * Builds AppLifecycleListener objects for the injection graph. The factory is made once through
 * create with one provider per dependency. Each call to get pulls a value from every provider and
 * passes them to newInstance, which constructs a new listener. The application, feature config,
 * user prefs, coroutine scope and BooleanFlowDelegate reach the listener only along this path, in
 * that constructor order.
 */
package app.asset;

import android.app.Application;

import app.config.FeatureConfig;
import app.base.ui.BooleanFlowDelegate;
import app.prefs.UserPrefs;
import app.norvator.tv.norvator.common.AppLifecycleListener;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

public final class AppLifecycleListenerFactory implements Provider<AppLifecycleListener> {
  private final Provider<Application> applicationProvider;

  private final Provider<FeatureConfig> flavorConstantsProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<BooleanFlowDelegate> appStateEventProvider;

  public AppLifecycleListenerFactory(Provider<Application> applicationProvider,
      Provider<FeatureConfig> flavorConstantsProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<BooleanFlowDelegate> appStateEventProvider) {
    this.applicationProvider = applicationProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.scopeProvider = scopeProvider;
    this.appStateEventProvider = appStateEventProvider;
  }

  public static AppLifecycleListenerFactory create(
      Provider<Application> applicationProvider,
      Provider<FeatureConfig> flavorConstantsProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<BooleanFlowDelegate> appStateEventProvider) {
    return new AppLifecycleListenerFactory(applicationProvider, flavorConstantsProvider,
        sharedPrefsProvider, scopeProvider, appStateEventProvider);
  }

  /**
   * Builds straight from values the caller already holds, skipping the providers, and creates a
   * new listener on every call.
   */
  public static AppLifecycleListener newInstance(Application application,
      FeatureConfig flavorConstants, UserPrefs sharedPrefs, CoroutineScope scope,
      BooleanFlowDelegate appStateEvent) {
    return new AppLifecycleListener(application, flavorConstants, sharedPrefs, scope, appStateEvent);
  }

  @Override
  public AppLifecycleListener get() {
    // The providers are queried once per call, left to right in argument order, so a provider that
    // builds lazily or fails does so here rather than when the factory is created.
    return newInstance(applicationProvider.get(), flavorConstantsProvider.get(), sharedPrefsProvider.get(), scopeProvider.get(), appStateEventProvider.get());
  }
}
