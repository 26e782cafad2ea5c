package app.cast2;

import kotlinx.coroutines.CoroutineScope;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;

import app.prefs.UserPrefs;

import rd.a_2;

/**
 * Each get() call builds a new CastViewRepository. No instance is cached here.
 */
public final class CastRepositoryFactory implements a_2 {
  private final a_2<CoroutineScope> scopeProvider;

  private final a_2<UserPrefs> sharedPrefsProvider;

  private final a_2<CastContext> castContextProvider;

  private final a_2<MediaRouter> routerProvider;

  private final a_2<MediaRouteSelector> mediaRouteSelectorProvider;

  private final a_2<Boolean> isCastingEnabledProvider;

  private final a_2<Boolean> isChromecastEnabledProvider;

  private final a_2<Boolean> isPlayServicesAvailableProvider;

  public CastRepositoryFactory(a_2<CoroutineScope> scopeProvider,
      a_2<UserPrefs> sharedPrefsProvider, a_2<CastContext> castContextProvider,
      a_2<MediaRouter> routerProvider,
      a_2<MediaRouteSelector> mediaRouteSelectorProvider,
      a_2<Boolean> isCastingEnabledProvider,
      a_2<Boolean> isChromecastEnabledProvider,
      a_2<Boolean> isPlayServicesAvailableProvider) {
    this.scopeProvider = scopeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.castContextProvider = castContextProvider;
    this.routerProvider = routerProvider;
    this.mediaRouteSelectorProvider = mediaRouteSelectorProvider;
    this.isCastingEnabledProvider = isCastingEnabledProvider;
    this.isChromecastEnabledProvider = isChromecastEnabledProvider;
    this.isPlayServicesAvailableProvider = isPlayServicesAvailableProvider;
  }

  public static CastRepositoryFactory create(a_2<CoroutineScope> scopeProvider,
      a_2<UserPrefs> sharedPrefsProvider, a_2<CastContext> castContextProvider,
      a_2<MediaRouter> routerProvider,
      a_2<MediaRouteSelector> mediaRouteSelectorProvider,
      a_2<Boolean> isCastingEnabledProvider,
      a_2<Boolean> isChromecastEnabledProvider,
      a_2<Boolean> isPlayServicesAvailableProvider) {
    return new CastRepositoryFactory(scopeProvider, sharedPrefsProvider, castContextProvider, routerProvider, mediaRouteSelectorProvider, isCastingEnabledProvider, isChromecastEnabledProvider, isPlayServicesAvailableProvider);
  }

  /**
   * The argument order must match the CastViewRepository constructor. The three booleans share a
   * type, so swapping them would still compile.
   */
  public static CastViewRepository newInstance(CoroutineScope scope, UserPrefs sharedPrefs,
      CastContext castContext, MediaRouter router, MediaRouteSelector mediaRouteSelector,
      boolean isCastingEnabled, boolean isChromecastEnabled, boolean isPlayServicesAvailable) {
    return new CastViewRepository(scope, sharedPrefs, castContext, router, mediaRouteSelector, isCastingEnabled, isChromecastEnabled, isPlayServicesAvailable);
  }

  @Override
  public CastViewRepository get() {
    // The Boolean suppliers are unboxed into primitive parameters, so a null from any of them
    // throws NullPointerException here.
    return newInstance(scopeProvider.get(), sharedPrefsProvider.get(), castContextProvider.get(), routerProvider.get(), mediaRouteSelectorProvider.get(), isCastingEnabledProvider.get(), isChromecastEnabledProvider.get(), isPlayServicesAvailableProvider.get());
  }
}
