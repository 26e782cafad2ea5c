package app.inject.sso;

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

/**
 * Only the static setter below has a body, so no instance is needed to use this class.
 */
public final class SsoLoginInjector {
   private rd.a_2<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider;
   private rd.a_2<FeatureConfig> flavorConstantsProvider;
   private rd.a_2<AssetAccessChecker> canPlayAssetProvider;
   private rd.a_2<AnalyticsTracker> appsFlyerManagerProvider;
   private rd.a_2<ZenvotoMessageHandler> zenvotoHelperProvider;
   private rd.a_2<AuthenticationApiFlow> logOutEventProvider;
   private rd.a_2<CacheRegistry> cacheCleanerProvider;
   private rd.a_2<DeepLinkManager> deepLinkManagerProvider;
   private rd.a_2<UserPrefs> sharedPrefsProvider;
   private rd.a_2<Translator> translatorProvider;

   /**
    * Assigns straight into the activity's field and replaces any earlier value. A null argument is
    * stored without a check.
    */
   public static final void injectAppsFlyerManager(SSOLoginActivity instance, AnalyticsTracker appsFlyerManager) {
      instance.appsFlyerManager = appsFlyerManager;
   }
}
