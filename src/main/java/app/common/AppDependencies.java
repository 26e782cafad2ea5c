package app.common;

import app.analytics.AnalyticsService;
import app.config.FeatureConfig;
import app.device.DeviceRepository;
import app.device.LoginRepository;
import app.device.StopMarkerApi;
import app.device.TvApiService;
import app.base.ui.LoginManager;
import app.di.network.NotifyClient;
import app.network.interceptors.BackoffAuthInterceptor;
import app.network2.NetworkApi;
import app.network2.RequestsHelper;
import app.prefs.AppConfigModel;
import app.prefs.IntentLiveDataSource;
import app.prefs.UserPrefs;
import app.provision2.ConsentManager;
import app.settings.data.SettingsRepository;
import app.tracking.AnalyticsTracker;
import he.w_2;

/**
 * A shared set of app-wide services. Several providers in this package take it as dp and hand it
 * to AppModule, so a getter added here becomes reachable from all of them.
 */
public interface AppDependencies {
  IntentLiveDataSource getLiveDataSource();

  AnalyticsService getAnalyticsTracker();

  NetworkApi getNetworkApi();

  Translator getTranslator();

  BackoffAuthInterceptor getBackoffAuthInterceptor();

  w_2 getLoggingInterceptor();

  TvApiService getTvApiService();

  SettingsRepository getSettingsRepository();

  UserPrefs getUserPrefs();

  DeviceRepository getDeviceRepository();

  LoginManager getLoginManager();

  PairingRepository getPairingRepository();

  FeatureFlags getFeatureFlags();

  ConsentManager getConsentManager();

  AppConfigModel getAppConfigModel();

  LoginRepository getLoginRepository();

  NotifyClient getNotifyClient();

  PushRegistrationApi getPushRegistrationApi();

  AnalyticsTracker getAppsFlyerManager();

  StopMarkerApi getStopMarkerApi();

  RequestsHelper getRequestsHelper();

  /**
   * Returns a primitive, so callers have no null case to handle.
   */
  int getBuildNumber();

  FeatureConfig getFeatureConfig();
}
