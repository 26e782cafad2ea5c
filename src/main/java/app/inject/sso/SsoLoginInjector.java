/*
 * Declares provider fields for ten SSOLoginActivity dependencies. A static helper assigns an
 * AnalyticsTracker straight into that activity's appsFlyerManager field without going through any
 * provider.
 */
package app.inject.sso;

import javax.inject.Provider;
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity;
import app.norvator.tv.norvator.model.consumable.Consumable;

import app.tracking.AnalyticsTracker;

import app.base.ui.AuthenticationApiFlow;

import app.csat.CampaignAction;

import app.cache.registry.CacheRegistry;

import app.di.zenvoto.ZenvotoMessageHandler;

import app.config.FeatureConfig;

import app.di.session.AssetAccessChecker;

import app.prefs.UserPrefs;

import deeplink.DeepLinkManager;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.common.Translator;

public final class SsoLoginInjector {
   private Provider<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider;
   private Provider<FeatureConfig> flavorConstantsProvider;
   private Provider<AssetAccessChecker> canPlayAssetProvider;
   private Provider<AnalyticsTracker> appsFlyerManagerProvider;
   private Provider<ZenvotoMessageHandler> zenvotoHelperProvider;
   private Provider<AuthenticationApiFlow> logOutEventProvider;
   private Provider<CacheRegistry> cacheCleanerProvider;
   private Provider<DeepLinkManager> deepLinkManagerProvider;
   private Provider<UserPrefs> sharedPrefsProvider;
   private Provider<Translator> translatorProvider;

   /**
    * This is a plain field write, so it must run before the activity first reads appsFlyerManager.
    * A null tracker is stored as is, and a second call replaces the first value.
    */
   public static final void injectAppsFlyerManager(SSOLoginActivity instance, AnalyticsTracker appsFlyerManager) {
      instance.appsFlyerManager = appsFlyerManager;
   }
}
