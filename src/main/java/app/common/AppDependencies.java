/*
 * Declares the app-wide services that one object supplies. There are twenty-three abstract
 * getters, each returning one service or value, followed by default methods that do nothing but
 * forward to one of those getters under another name. An implementer supplies only the abstract
 * getters, and every alias then returns exactly what its target returns. Changing what
 * getSharedPrefs returns therefore changes the result of thirteen aliases, and changing
 * getFlavorConstants changes ten. Instances come from AppDependenciesProvider, and several
 * providers in this package pass one to an AppModule method to build a single service.
 */
package app.common;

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
import okhttp3.Interceptor;

public interface AppDependencies {
  IntentLiveDataSource getBroadcastIntentMapImp();

  /**
   * Returns analytics2.AnalyticsTracker, which is a different type from the
   * app.tracking.AnalyticsTracker returned by getAppsFlyerManager. getAnalyticsTracker, analytics,
   * getAnalytics and navigationTracker all forward here.
   */
  analytics2.AnalyticsTracker getAnalyticsHelper();

  NetworkApi getWebRequest();

  Translator getTranslator();

  /**
   * No alias forwards here, so callers must use this name to reach the BackoffAuthInterceptor.
   */
  BackoffAuthInterceptor getTokenInterceptor();

  Interceptor getLoggingInterceptor();

  TvApiService getTvApiTransaction();

  SettingsRepository getSettingsManager();

  UserPrefs getSharedPrefs();

  DeviceRepository getDevicesList();

  LoginManager getTvApiSessionHandler();

  PairingRepository getLogin();

  /**
   * recordingAccess forwards here; this interface does not say whether each call returns a new
   * FeatureFlags or the same one.
   */
  FeatureFlags createDeviceManager();

  ConsentManager getProvisionRepository();

  AppConfigModel getDpConfigModel();

  LoginRepository getParingTransaction();

  NotifyClient getMessageQueue();

  PushRegistrationApi getUtilities();

  AnalyticsTracker getAppsFlyerManager();

  StopMarkerApi getTvApiStopMarkersTransaction();

  RequestsHelper getRequestsHelper();

  /**
   * A primitive int, so unlike the object getters it can never be null; no alias forwards to it.
   */
  int getApiVersion();

  FeatureConfig getFlavorConstants();

  // The same services under the names their callers use.

  default analytics2.AnalyticsTracker getAnalyticsTracker() {
    return getAnalyticsHelper();
  }

  default analytics2.AnalyticsTracker analytics() {
    return getAnalyticsHelper();
  }

  default analytics2.AnalyticsTracker getAnalytics() {
    return getAnalyticsHelper();
  }

  default analytics2.AnalyticsTracker navigationTracker() {
    return getAnalyticsHelper();
  }

  default Translator translator() {
    return getTranslator();
  }

  default UserPrefs sharedPrefs() {
    return getSharedPrefs();
  }

  default UserPrefs prefs() {
    return getSharedPrefs();
  }

  default UserPrefs userPrefs() {
    return getSharedPrefs();
  }

  default UserPrefs preferences() {
    return getSharedPrefs();
  }

  default UserPrefs settings() {
    return getSharedPrefs();
  }

  default UserPrefs config() {
    return getSharedPrefs();
  }

  default UserPrefs getConfiguration() {
    return getSharedPrefs();
  }

  default UserPrefs getDeviceProvider() {
    return getSharedPrefs();
  }

  default UserPrefs getPlatformInfo() {
    return getSharedPrefs();
  }

  /** The session token goes to the message-queue client, whose socket url carries it. */
  default NotifyClient getTokenStore() {
    return getMessageQueue();
  }

  default UserPrefs getAppRepository() {
    return getSharedPrefs();
  }

  default UserPrefs getUserInfoRepository() {
    return getSharedPrefs();
  }

  default UserPrefs getUserData() {
    return getSharedPrefs();
  }

  default UserPrefs getLocaleSettings() {
    return getSharedPrefs();
  }

  default FeatureConfig flavorConstants() {
    return getFlavorConstants();
  }

  default FeatureConfig featureFlags() {
    return getFlavorConstants();
  }

  default FeatureConfig introductionConfig() {
    return getFlavorConstants();
  }

  default FeatureConfig loginSettings() {
    return getFlavorConstants();
  }

  default FeatureConfig appConfig() {
    return getFlavorConstants();
  }

  default FeatureConfig getAppConfig() {
    return getFlavorConstants();
  }

  default FeatureConfig appInfo() {
    return getFlavorConstants();
  }

  default FeatureConfig getEndpoints() {
    return getFlavorConstants();
  }

  default FeatureConfig urls() {
    return getFlavorConstants();
  }

  default FeatureConfig getApplicationData() {
    return getFlavorConstants();
  }

  default NetworkApi webRequest() {
    return getWebRequest();
  }

  default NetworkApi apiProvider() {
    return getWebRequest();
  }

  default NetworkApi createNetApi() {
    return getWebRequest();
  }

  default NetworkApi getNetworkRepository() {
    return getWebRequest();
  }

  default TvApiService tvApiTransaction() {
    return getTvApiTransaction();
  }

  default LoginManager tvApiSessionHandler() {
    return getTvApiSessionHandler();
  }

  default PairingRepository login() {
    return getLogin();
  }

  default LoginRepository loginRepository() {
    return getParingTransaction();
  }

  default DeviceRepository devicesRepository() {
    return getDevicesList();
  }

  default DeviceRepository deviceEvents() {
    return getDevicesList();
  }

  /**
   * deviceInfo, sessionStorage and session all return the same RequestsHelper as
   * getRequestsHelper, not a separate type.
   */
  default RequestsHelper deviceInfo() {
    return getRequestsHelper();
  }

  default RequestsHelper sessionStorage() {
    return getRequestsHelper();
  }

  default RequestsHelper session() {
    return getRequestsHelper();
  }

  /**
   * Forwards to getTvApiStopMarkersTransaction, so it returns a StopMarkerApi.
   */
  default StopMarkerApi localStorage() {
    return getTvApiStopMarkersTransaction();
  }

  /**
   * Forwards to createDeviceManager, so whatever that method does per call also happens on every
   * call here.
   */
  default FeatureFlags recordingAccess() {
    return createDeviceManager();
  }

  default IntentLiveDataSource getEventBus() {
    return getBroadcastIntentMapImp();
  }

  default IntentLiveDataSource recordingEvents() {
    return getBroadcastIntentMapImp();
  }

  default Interceptor loggingInterceptor() {
    return getLoggingInterceptor();
  }
}
