/*
 * Builds and holds the app's shared service graph. The constructor wires up session handling, an
 * auth interceptor, the Retrofit network stack and the repositories on top of it, and the getters
 * hand those same instances to the AppModule providers. Order matters because later objects read
 * earlier fields through getters: the interceptor takes the session handler, and the network API
 * takes the interceptor. Settings and consent objects are built lazily on first request. The
 * active analytics tracker is either the injected agent or a no-op, depending on the feature flag
 * and stored consent, and it is re-chosen whenever consent changes.
 */
package app.common;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

import app.network.TokenValidator;

import app.cache.registry.CacheRegistry;

import app.config.FeatureConfig;

import app.di.session.DeviceInfoProvider;

import app.di.zenvoto.ZenvotoManager;

import app.network.interceptors.BackoffAuthInterceptor;

import app.network.interceptors.UserAgentInterceptor;

import app.tracking.AppsFlyerManager;

import app.di.network.NotifyClient;

import app.network2.NetworkApi;

import app.network2.RequestsHelper;

import app.network2.RetrofitNetworkApi;

import app.prefs.AppConfigModel;

import app.prefs.IntentLiveDataSource;

import app.prefs.UserPrefs;

import app.provision2.ConsentManager;

import app.provision2.ProvisionRepository;

import app.base.ui.BackoffState;

import app.base.ui.LoginManager;

import app.base.ui.PlatformResolver;

import app.base.ui.SessionHandler;

import app.settings.data.SettingsRepository;

import analytics2.AnalyticsTracker;

import analytics2.NoOpAnalyticsTracker;

import app.translations.TranslationsStore;

import com.google.gson.Gson;

import okhttp3.Interceptor;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;

import api.ProvisionApi;

import app.device.DeviceRepository;

import app.device.DeviceRepositoryImpl;

import app.device.LoginRepository;

import app.device.LoginRepository2;

import app.device.StopMarkerApi;

import app.device.StopMarkerRepository;

import app.device.TvApiRepository;

import app.device.TvApiService;

public class AppComponentImpl implements AppDependencies {
    private RequestsHelper requestsHelper;
    private Application application;
    private UserPrefs sharedPrefs;
    private FeatureConfig flavorConstants;
    /**
     * Active tracker returned by getAnalyticsHelper. It is either analyticsAgentHelper or a fresh
     * NoOpAnalyticsTracker, and selectAnalyticsHelper reassigns it.
     */
    private AnalyticsTracker analyticsHelper;
    private AppConfigModel dpConfigModel;
    private NetworkApi webRequest;
    private Translator translator;
    private SessionHandler tvApiSessionHandler;
    private TvApiRepository tvApiTransaction;
    private StopMarkerRepository tvApiStopMarkersTransaction;
    private DeviceRepository devicesList;
    private PushRegistrationApi utilities;
    private SettingsRepository settingsManager;
    private BroadcastIntentStore broadcastIntentMapImp;
    private BackoffAuthInterceptor tokenInterceptor;
    private Interceptor loggingInterceptor;
    private PairingRepository2 login;
    private LoginRepository2 paringTransaction;
    private ConsentManager provisionRepository;
    private TranslationsStore translationsRepository;
    private app.tracking.AnalyticsTracker appsFlyerManager;
    private final NotifyClient messageQueue;
    private final ProvisionRepository provisionProvider;
    private final Gson gson;
    private MutableSharedFlow<String> loginEvent;
    /**
     * The injected agent, kept even while inactive so it can be told of consent changes and become
     * active again.
     */
    private AnalyticsTracker analyticsAgentHelper;

    public AppComponentImpl(
            Application application,
            UserPrefs sharedPrefs,
            FeatureConfig flavorConstants,
            AnalyticsTracker analyticsAgentHelper,
            AppConfigModel dpConfigModel,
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
            ZenvotoManager zenvotoManager,
            NotifyClient messageQueue,
            CacheRegistry cacheRegistry,
            ProvisionApi provisionApi,
            ProvisionRepository provisionProvider,
            Gson gson,
            BackoffState backoffState,
            MutableSharedFlow<String> loginEvent) {
        // These objects receive this before the fields below are assigned, so field-backed getters
        // still return null at this point.
        this.broadcastIntentMapImp = new BroadcastIntentStore();
        this.login = new PairingRepository2(this);
        this.paringTransaction = new LoginRepository2(this, deviceInfoProvider, flavorConstants);

        this.application = application;
        this.sharedPrefs = sharedPrefs;
        this.loggingInterceptor = loggingInterceptor;
        this.flavorConstants = flavorConstants;
        this.analyticsAgentHelper = analyticsAgentHelper;
        this.dpConfigModel = dpConfigModel;
        this.translationsRepository = translationsRepository;
        this.translator = translator;
        this.provisionProvider = provisionProvider;
        this.gson = gson;
        // Read once here and handed only to the auth interceptor below.
        String tvapiEndpoint = flavorConstants.getTvapiEndpoint();
        this.loginEvent = loginEvent;
        // The session handler must exist before the interceptor, which reads it through
        // getTvApiSessionHandler(). getApiVersion() here is the constant 2.
        this.tvApiSessionHandler = new SessionHandler(this, sharedPrefs, deviceInfoProvider, platformResolver, zenvotoManager, cacheRegistry, provisionApi, getApiVersion(), provisionProvider, backoffState,loginEvent);
        BackoffAuthInterceptor authInterceptor = new BackoffAuthInterceptor(getTvApiSessionHandler(), tokenValidator, backoffState,tvapiEndpoint);
        // The interceptor is installed into the network API here. The same object is later stored
        // as tokenInterceptor, so TokenInterceptorFactory hands out the instance this stack uses.
        this.webRequest = new RetrofitNetworkApi(application, dpConfigModel, loggingInterceptor, userAgentInterceptor, authInterceptor, sharedPrefs, flavorConstants);
        // Needs webRequest, sharedPrefs and translator already assigned; placed above them it
        // would receive nulls.
        this.tvApiTransaction = new TvApiRepository(getWebRequest(), getSharedPrefs(), getTranslator());

        this.messageQueue = messageQueue;
        this.requestsHelper = requestsHelper;
        this.appsFlyerManager = appsFlyerManager;
        this.tokenInterceptor = authInterceptor;

        this.tvApiStopMarkersTransaction = new StopMarkerRepository(this, getApiVersion(), markersEvent);

        // Picks the initial active tracker from the feature flag and current consent. No
        // setEnabled call is made at start-up.
        selectAnalyticsHelper(analyticsAgentHelper, flavorConstants);
        // The device repository gets its own LoginGuard from createDeviceManager(), because each
        // call to that method builds a new one.
        this.devicesList = new DeviceRepositoryImpl(getWebRequest().getTvApi(), createDeviceManager(), sharedPrefs, cacheRegistry);
        this.utilities = new PushRegistrar(this, flavorConstants.getGcmSenderId());
    }

    /**
     * Runs as the consent callback registered in getProvisionRepository(). updateState is computed
     * before selectAnalyticsHelper replaces analyticsHelper, since afterwards the tracker always
     * matches the preference. Example: with stats on, a no-op tracker and consent now true,
     * updateState is true, the agent becomes active and setEnabled(true) runs. With consent
     * unchanged it is false and only the selection is redone. With stats off it is always false.
     */
    private void updateAnalyticsState() {
        // The active tracker no longer matches the stored consent, so the agent must be toggled.
        boolean updateState = flavorConstants.isFeatureStats() && (
                (analyticsHelper instanceof NoOpAnalyticsTracker && sharedPrefs.isFirebaseEnabled2()) ||
                (!(analyticsHelper instanceof NoOpAnalyticsTracker) && !sharedPrefs.isFirebaseEnabled2()));

        selectAnalyticsHelper(analyticsAgentHelper, flavorConstants);

        if (updateState) {
            analyticsAgentHelper.setEnabled(sharedPrefs.isFirebaseEnabled2());
        }
    }

    /**
     * The parameters shadow the fields of the same names, but consent is read from the sharedPrefs
     * field. When disabled, each call creates a new NoOpAnalyticsTracker, so an object fetched
     * earlier from getAnalyticsHelper() does not follow a later switch.
     */
    private void selectAnalyticsHelper(AnalyticsTracker analyticsAgentHelper, FeatureConfig flavorConstants) {
        this.analyticsHelper = flavorConstants.isFeatureStats() && sharedPrefs.isFirebaseEnabled2()
                ? analyticsAgentHelper
                : new NoOpAnalyticsTracker();
    }

    @Override
    public IntentLiveDataSource getBroadcastIntentMapImp() {
        return broadcastIntentMapImp;
    }

    @Override
    public AnalyticsTracker getAnalyticsHelper() {
        // Returns the tracker current at call time; see selectAnalyticsHelper.
        return analyticsHelper;
    }

    @Override
    public NetworkApi getWebRequest() {
        return webRequest;
    }

    @Override
    public Translator getTranslator() {
        return translator;
    }

    @Override
    public BackoffAuthInterceptor getTokenInterceptor() {
        return tokenInterceptor;
    }

    @Override
    public Interceptor getLoggingInterceptor() {
        return loggingInterceptor;
    }

    @Override
    public TvApiService getTvApiTransaction() {
        return tvApiTransaction;
    }

    /**
     * Built on first call from prefs, the network API's TV API and gson, then reused.
     * getProvisionRepository() also triggers this creation.
     */
    @Override
    public SettingsRepository getSettingsManager() {
        if (settingsManager == null) {
            settingsManager = new SettingsRepository(sharedPrefs, getWebRequest().getTvApi(), gson);
        }
        return settingsManager;
    }

    @Override
    public UserPrefs getSharedPrefs() {
        return sharedPrefs;
    }

    @Override
    public DeviceRepository getDevicesList() {
        return devicesList;
    }

    @Override
    public LoginManager getTvApiSessionHandler() {
        return tvApiSessionHandler;
    }

    @Override
    public PairingRepository getLogin() {
        return login;
    }

    /**
     * Builds a new LoginGuard on every call, with no caching. It uses the application context and
     * the login activity class from the config model.
     */
    @Override
    public FeatureFlags createDeviceManager() {
        return new LoginGuard(application.getApplicationContext(), getSharedPrefs(), dpConfigModel.getLoginActivityClass(), this);
    }

    /**
     * Built once on first call, and creating it also creates the settings manager. The callback is
     * added only to this first instance, so consent changes it reports re-run
     * updateAnalyticsState().
     */
    @Override
    public ConsentManager getProvisionRepository() {
        if (provisionRepository == null) {
            provisionRepository = new ConsentManager(getSharedPrefs(), NotificationManagerCompat.from(application), getSettingsManager(), provisionProvider);
            provisionRepository.addCallback(() -> updateAnalyticsState());
        }
        return provisionRepository;
    }

    @Override
    public AppConfigModel getDpConfigModel() {
        return dpConfigModel;
    }

    @Override
    public LoginRepository getParingTransaction() {
        return paringTransaction;
    }

    @Override
    public NotifyClient getMessageQueue() {
        return messageQueue;
    }

    @Override
    public PushRegistrationApi getUtilities() {
        return utilities;
    }

    @Override
    public app.tracking.AnalyticsTracker getAppsFlyerManager() {
        return appsFlyerManager;
    }

    @Override
    public StopMarkerApi getTvApiStopMarkersTransaction() {
        return tvApiStopMarkersTransaction;
    }

    @Override
    public RequestsHelper getRequestsHelper() {
        return requestsHelper;
    }

    @Override
    public FeatureConfig getFlavorConstants() {
        return flavorConstants;
    }

    /**
     * Fixed at 2. The constructor passes this value to the session handler and the stop-marker
     * repository, and AppModule.provideApiVersion exposes it.
     */
    @Override
    public int getApiVersion() {
        return 2;
    }
}
