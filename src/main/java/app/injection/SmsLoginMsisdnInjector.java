/*
 * Injects fields into SmsLoginMsisdnActivity through static methods, and the caller supplies the
 * activity and each value. injectPresenter puts the AnalyticsTracker into appsFlyerManager, and
 * injectDp puts the AppDependencies into dp. The two methods are independent, so either order
 * works, but activity code that reads either field sees the value only after the matching call.
 */
package app.injection;

import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity;
import app.norvator.tv.norvator.model.consumable.Consumable;

import app.tracking.AnalyticsTracker;

import app.config.FeatureConfig;

import app.base.ui.AuthenticationApiFlow;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.common.AppDependencies;
import app.common.Translator;

import app.csat.CampaignAction;

import app.di.zenvoto.ZenvotoMessageHandler;

import app.cache.registry.CacheRegistry;

import app.di.session.AssetAccessChecker;

import app.prefs.UserPrefs;

import deeplink.DeepLinkManager;

import javax.inject.Provider;

public final class SmsLoginMsisdnInjector {
    private Provider<Translator> translatorProvider;

    private Provider<DeepLinkManager> deepLinkManagerProvider;

    private Provider<UserPrefs> sharedPrefsProvider;

    private Provider<AnalyticsTracker> appsFlyerManagerProvider;

    private Provider<FeatureConfig> flavorConstantsProvider;

    private Provider<CacheRegistry> cacheCleanerProvider;

    private Provider<AssetAccessChecker> canPlayAssetProvider;

    private Provider<AppDependencies> dpProvider;

    private Provider<AuthenticationApiFlow> logOutEventProvider;

    private Provider<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider;

    private Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

    /**
     * Replaces any earlier tracker in the field, and a null argument is stored as given.
     */
    public static void injectPresenter(SmsLoginMsisdnActivity instance, AnalyticsTracker appsFlyerManager) {
        instance.appsFlyerManager = appsFlyerManager;
    }

    /**
     * Writes dp directly with no null check, and replaces whatever the field held before.
     */
    public static void injectDp(SmsLoginMsisdnActivity instance, AppDependencies dp) {
        instance.dp = dp;
    }
}
