/*
 * Provider methods for app-wide objects. provideAppComponent builds the Firebase-backed analytics
 * agent and the AppComponentImpl. Many other methods simply return that component's instances, so
 * consumers share the objects it created. The rest build a new object per call, read a value from
 * UserPrefs or the feature config at call time, or return fixed literals.
 */
package app.common;

import kotlinx.coroutines.CoroutineScope;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import analytics.AnalyticsAgentHelper;

import app.asset.UriParamsBuilder;
import app.base.ui.AuthenticationApiFlow;
import app.base.ui.BackoffState;
import app.base.ui.LoginManager;
import app.base.ui.PlatformResolver;
import app.cache.registry.CacheRegistry;
import app.config.FeatureConfig;
import app.di.zenvoto.ZenvotoMessageHandler;
import app.di.network.NotifyClient;
import app.di.session.DeviceInfoProvider;
import app.network.TokenValidator;
import app.network.interceptors.BackoffAuthInterceptor;
import app.network.interceptors.UserAgentInterceptor;
import app.network2.NetworkApi;
import app.network2.RequestsHelper;
import network.RequestsHelperImpl;
import app.prefs.AppConfigModel;
import app.prefs.SharedPrefsSettings;
import app.prefs.UserPrefs;
import app.provision2.ConsentManager;
import app.provision2.ProvisionRepository;
import app.settings.data.SettingsRepository;
import app.norvator.tv.norvator.common.DialogsFactory;
import app.norvator.tv.norvator.login.ForceUpdateActivity;
import app.norvator.tv.norvator.login.LoginActivity;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.network.NotificationReceiver;
import app.tracking.AppsFlyerManager;
import app.trackselect.TrackSelector;
import app.translations.TranslationsStore;
import app.userdata.DeviceUserDataProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import okhttp3.Interceptor;

import java.util.Locale;

import kotlin.Unit;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import nl.wellaria.hdaustria.R;

import api.ProvisionApi;

import app.device.DeviceRepository;
import app.device.StopMarkerApi;
import app.device.TvApiService;

public class AppModule {

    /**
     * Creates a new SharedPrefsSettings on each call, always bound to the application context.
     */
    UserPrefs provideSharedPrefs(Application application, FeatureConfig flavorConstants) {
        return new SharedPrefsSettings(application.getApplicationContext(), flavorConstants);
    }

    /**
     * Forwards to the component; with AppComponentImpl this is the TvApiRepository built in its
     * constructor.
     */
    TvApiService provideTvApiTransaction(AppDependencies component) {
        return component.getTvApiTransaction();
    }

    StopMarkerApi provideStopMarkersTransaction(AppDependencies component) {
        return component.getTvApiStopMarkersTransaction();
    }

    /**
     * The same interceptor object the component installed into its network API.
     */
    BackoffAuthInterceptor provideTokenInterceptor(AppDependencies component) {
        return component.getTokenInterceptor();
    }

    UserDataProvider provideUserDataProvider(UserPrefs sharedPrefs, FeatureConfig flavorConstants, AppConfigModel dpConfigModel) {
        return new DeviceUserDataProvider(sharedPrefs, flavorConstants, dpConfigModel);
    }

    NetworkApi provideWebRequest(AppDependencies component) {
        return component.getWebRequest();
    }

    PushRegistrationApi provideUtilities(AppDependencies component) {
        return component.getUtilities();
    }

    /**
     * Read from prefs on each call rather than held here.
     */
    AssetCuePoints provideAssetCuePoints(UserPrefs sharedPrefs) {
        return sharedPrefs.getAssetCuePoints2();
    }

    UriParamsBuilder provideDeviceSession(UserPrefs sharedPrefs, UserDataProvider userDataProvider) {
        return new UriParamsBuilder(sharedPrefs, userDataProvider);
    }

    /**
     * buildNumber is the only varying input apart from the OS release string from
     * Build.VERSION.RELEASE. The remaining arguments are literals, so changing one changes every
     * AppConfigModel built.
     */
    AppConfigModel provideAppConfig(int buildNumber) {
        return new AppConfigModel(
                LoginActivity.class,
                buildNumber,
                "9.3.1",
                ForceUpdateActivity.class,
                NotificationReceiver.class,
                false,
                "mobid.",
                "A",
                Build.VERSION.RELEASE);
    }

    /**
     * Each call creates a new AnalyticsAgentHelper backed by FirebaseAnalytics and a new
     * AppComponentImpl, and the coroutine scope reaches only the agent. The login flow arrives as
     * a MutableStateFlow, which is a subtype of MutableSharedFlow, so it fits the component's
     * parameter and replays its latest value to new collectors.
     */
    AppDependencies provideAppComponent(
            Application application,
            FeatureConfig flavorConstants,
            UserPrefs sharedPrefs,
            CoroutineScope coroutineScope,
            AppConfigModel appConfigModel,
            Interceptor loggingInterceptor,
            UserAgentInterceptor userAgentInterceptor,
            app.tracking.AnalyticsTracker appsFlyerManager,
            TokenValidator tokenValidator,
            RequestsHelper requestsHelper,
            DeviceInfoProvider deviceInfoProvider,
            TranslationsStore translationsRepository,
            Translator translator,
            PlatformResolver platformResolver,
            MutableSharedFlow<Unit> markersEvent,
            ZenvotoMessageHandler zenvotoMessageHandler,
            NotifyClient messageQueue,
            CacheRegistry cacheRegistry,
            ProvisionApi provisionApi,
            ProvisionRepository provisionProvider,
            Gson gson,
            BackoffState backoffState,
            MutableStateFlow<String> loginEvent) {

        Context applicationContext = application.getApplicationContext();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application.getApplicationContext());
        AnalyticsAgentHelper analyticsAgentHelper =  new AnalyticsAgentHelper(applicationContext, sharedPrefs, firebaseAnalytics, coroutineScope, zenvotoMessageHandler);
        // The same ZenvotoMessageHandler goes to both the analytics agent and the component. The
        // y_2 login event is passed where the component expects x_2.
        return new AppComponentImpl(application, sharedPrefs, flavorConstants, analyticsAgentHelper, appConfigModel,
                loggingInterceptor, userAgentInterceptor, appsFlyerManager, tokenValidator, requestsHelper, deviceInfoProvider, translationsRepository, translator, platformResolver, markersEvent, zenvotoMessageHandler, messageQueue, cacheRegistry, provisionApi, provisionProvider, gson, backoffState, loginEvent);
    }

    /**
     * Read from the application's deep_link_scheme string resource.
     */
    String provideDeepLinkScheme(Application application) {
        return application.getString(R.string.deep_link_scheme);
    }

    /**
     * Creates a new TrackSelector per call from the shared locale flow and prefs.
     */
    TrackSelector provideLocaleRepository(StateFlow<Locale> stateFlow, UserPrefs sp) {
        return new TrackSelector(stateFlow, sp);
    }

    DeviceRepository provideDevicesList(AppDependencies component) {
        return component.getDevicesList();
    }

    /**
     * Returns the single DialogsFactory.INSTANCE object, so every caller gets the same one.
     */
    DialogsFactory provideDialogsFactory() {
        return DialogsFactory.INSTANCE;
    }

    /**
     * The value of UserPrefs.getErrorInterval2() at call time. As a plain int, later changes reach
     * only new injections.
     */
    int provideTimeoutSeconds(AppDependencies component) {
        return component.getSharedPrefs().getErrorInterval2();
    }

    /**
     * 2 when the component is AppComponentImpl.
     */
    int provideApiVersion(AppDependencies component) {
        return component.getApiVersion();
    }

    /**
     * Autoboxed from isFeatureRenting().
     */
    Boolean provideFeatureFlag(FeatureConfig flavorConstants) { return flavorConstants.isFeatureRenting(); }

    /**
     * This method, provideLanguageTag and provideClientIdentity each return a collection name read
     * from UserPrefs at call time.
     */
    String provideSharedKey(UserPrefs sharedPrefs) { return sharedPrefs.getLiveTvCollectionName();}

    /**
     * Exposes the LoginManager's authentication flow as a binding of its own.
     */
    AuthenticationApiFlow provideSessionState(LoginManager loginManager)  {
        return loginManager.getAuthenticationFlow();
    }

    /**
     * Returns the same MemberRepository instance typed as MemberDataSource.
     */
    MemberDataSource bindTranslator(MemberRepository memberRepository) {
        return memberRepository;
    }

    /**
     * Creates a new NorvaRenRepositoryImpl per call from the network API and prefs.
     */
    NorvaRenRepository provideSettingsRepository(UserPrefs sp, NetworkApi memberRepo) {
        return new NorvaRenRepositoryImpl(memberRepo, sp);
    }

    /**
     * With AppComponentImpl, each call yields a new LoginGuard.
     */
    FeatureFlags provideDeviceManager(AppDependencies component) {
        return component.createDeviceManager();
    }

    /**
     * A fixed literal, like provideFlavorCode, provideBuildNumber and provideNumericKey below;
     * none of them depends on input.
     */
    String provideStorageSuffix() {
        return "st";
    }

    /**
     * The component's lazily created ConsentManager. If nothing has requested it before,
     * requesting it here is what registers the analytics consent callback.
     */
    ConsentManager provideProvisionRepository(AppDependencies component) {
        return component.getProvisionRepository();
    }

    String provideLanguageTag(UserPrefs sharedPrefs) {
        return sharedPrefs.getEpisodesCollectionName();
    }

    String provideClientIdentity(UserPrefs sharedPrefs) {
        return sharedPrefs.getRelatedCollectionName();
    }

    /**
     * Upcasts the mutable flow without copying, so readers see its updates but get no write access
     * through this type.
     */
    StateFlow<Locale> provideLocaleFlow(MutableStateFlow<Locale> appLocale) {
        return appLocale;
    }

    String provideFlavorCode() {
        return "YOUR_APP_CODE";
    }

    int provideBuildNumber() {
        return 1658414668;
    }

    int provideNumericKey() {
        return 2162;
    }

    /**
     * Both ID prefixes are read from the injected AppConfigModel, and a new RequestsHelperImpl is
     * built per call.
     */
    RequestsHelper provideRequestsHelper(UserPrefs sharedPrefs,
                                         FeatureConfig flavorConstants,
                                         Application application,
                                          AppConfigModel appConfigModel) {
        return new RequestsHelperImpl(sharedPrefs, flavorConstants, application, appConfigModel.getIdxIdPrefix(), appConfigModel.getDeviceIdPrefix());
    }

    /**
     * With AppComponentImpl, the SessionHandler built in its constructor.
     */
    LoginManager provideTvApiSessionHandler(AppDependencies appComponent) {
        return appComponent.getTvApiSessionHandler();
    }

    /**
     * With AppComponentImpl, the settings repository is created on first request.
     */
    SettingsRepository provideSettingsManager(AppDependencies component) {
        return component.getSettingsManager();
    }
}
