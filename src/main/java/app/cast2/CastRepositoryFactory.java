/*
 * Assembles a CastViewRepository from eight injected providers: a coroutine scope, user
 * preferences, the Cast framework context, the media router, a route selector and three boolean
 * switches. The constructor and create only store the providers, so nothing is resolved until get
 * is called. get asks every provider for a value, in constructor order. It passes the results to
 * newInstance, which invokes the repository constructor with the same argument order.
 */
package app.cast2;

import kotlinx.coroutines.CoroutineScope;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class CastRepositoryFactory implements Provider {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<CastContext> castContextProvider;

  private final Provider<MediaRouter> routerProvider;

  private final Provider<MediaRouteSelector> mediaRouteSelectorProvider;

  /**
   * The three Boolean providers are read once per get call. The repository receives plain values,
   * so later changes behind these providers do not reach an existing instance.
   */
  private final Provider<Boolean> isCastingEnabledProvider;

  private final Provider<Boolean> isChromecastEnabledProvider;

  private final Provider<Boolean> isPlayServicesAvailableProvider;

  public CastRepositoryFactory(Provider<CoroutineScope> scopeProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<CastContext> castContextProvider,
      Provider<MediaRouter> routerProvider,
      Provider<MediaRouteSelector> mediaRouteSelectorProvider,
      Provider<Boolean> isCastingEnabledProvider,
      Provider<Boolean> isChromecastEnabledProvider,
      Provider<Boolean> isPlayServicesAvailableProvider) {
    this.scopeProvider = scopeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.castContextProvider = castContextProvider;
    this.routerProvider = routerProvider;
    this.mediaRouteSelectorProvider = mediaRouteSelectorProvider;
    this.isCastingEnabledProvider = isCastingEnabledProvider;
    this.isChromecastEnabledProvider = isChromecastEnabledProvider;
    this.isPlayServicesAvailableProvider = isPlayServicesAvailableProvider;
  }

  public static CastRepositoryFactory create(Provider<CoroutineScope> scopeProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<CastContext> castContextProvider,
      Provider<MediaRouter> routerProvider,
      Provider<MediaRouteSelector> mediaRouteSelectorProvider,
      Provider<Boolean> isCastingEnabledProvider,
      Provider<Boolean> isChromecastEnabledProvider,
      Provider<Boolean> isPlayServicesAvailableProvider) {
    return new CastRepositoryFactory(scopeProvider, sharedPrefsProvider, castContextProvider, routerProvider, mediaRouteSelectorProvider, isCastingEnabledProvider, isChromecastEnabledProvider, isPlayServicesAvailableProvider);
  }

  /**
   * Takes primitive booleans, so a caller that already holds resolved values can build a
   * repository without providers.
   */
  public static CastViewRepository newInstance(CoroutineScope scope, UserPrefs sharedPrefs,
      CastContext castContext, MediaRouter router, MediaRouteSelector mediaRouteSelector,
      boolean isCastingEnabled, boolean isChromecastEnabled, boolean isPlayServicesAvailable) {
    return new CastViewRepository(scope, sharedPrefs, castContext, router, mediaRouteSelector, isCastingEnabled, isChromecastEnabled, isPlayServicesAvailable);
  }

  @Override
  public CastViewRepository get() {
    // Each Boolean from a provider is unboxed to match newInstance's boolean parameters. A
    // provider returning null raises NullPointerException here, before the repository is built.
    return newInstance(scopeProvider.get(), sharedPrefsProvider.get(), castContextProvider.get(), routerProvider.get(), mediaRouteSelectorProvider.get(), isCastingEnabledProvider.get(), isChromecastEnabledProvider.get(), isPlayServicesAvailableProvider.get());
  }
}
