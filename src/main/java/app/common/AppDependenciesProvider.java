package app.common;

import android.app.Application;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import kotlinx.coroutines.CoroutineScope;
import app.base.ui.BackoffState;
import app.base.ui.PlatformResolver;
import app.cache.registry.CacheRegistry;
import app.config.FeatureConfig;
import app.di.zenvoto.ZenvotoMessageHandler;
import app.di.network.NotifyClient;
import app.di.session.DeviceInfoProvider;
import app.network.TokenValidator;
import app.network.interceptors.UserAgentInterceptor;
import app.network2.RequestsHelper;
import app.prefs.AppConfigModel;
import app.prefs.UserPrefs;
import app.provision2.ProvisionRepository;
import api.ProvisionApi;
import app.tracking.AnalyticsTracker;
import app.translations.TranslationsStore;
import okhttp3.Interceptor;
import ic.e_2;
import rd.a_2;

/**
 * Supplies AppDependencies from AppModule.provideAppComponent using 23 separately supplied inputs.
 * Nothing is cached in this class: every get() resolves all inputs again and asks the module for a
 * result again.
 */
public final class AppDependenciesProvider implements a_2<AppDependencies> {
    /**
     * The module is held directly rather than through a_2, and the same instance is used on every
     * get().
     */
    private final AppModule module;

    private final a_2<Application> applicationProvider;

    /**
     * Field names do not always follow their types. This one holds FeatureConfig,
     * sharedPreferencesHelperProvider holds UserPrefs, appsFlyerManagerProvider holds
     * AnalyticsTracker and messageQueueProvider holds NotifyClient. Go by the type when wiring.
     */
    private final a_2<FeatureConfig> flavorConstantsKtProvider;

    private final a_2<UserPrefs> sharedPreferencesHelperProvider;

    private final a_2<CoroutineScope> scopeProvider;

    private final a_2<AppConfigModel> dPConfigModelProvider;

    private final a_2<Interceptor> loggingInterceptorProvider;

    private final a_2<UserAgentInterceptor> userAgentInterceptorProvider;

    private final a_2<AnalyticsTracker> appsFlyerManagerProvider;

    private final a_2<TokenValidator> tokenValidatorProvider;

    private final a_2<RequestsHelper> requestsHelperProvider;

    private final a_2<DeviceInfoProvider> deviceInfoProvider;

    private final a_2<TranslationsStore> translationsRepositoryProvider;

    private final a_2<Translator> translatorProvider;

    private final a_2<PlatformResolver> platformProvider;

    /**
     * markersEventProvider carries x_2<Unit> and loginEventProvider carries y_2<String>. Their
     * types differ, so swapping the two fails to compile.
     */
    private final a_2<MutableSharedFlow<Unit>> markersEventProvider;

    private final a_2<ZenvotoMessageHandler> zenvotoHelperProvider;

    private final a_2<NotifyClient> messageQueueProvider;

    private final a_2<CacheRegistry> cacheCleanerProvider;

    /**
     * This holds ProvisionApi. It is separate from provisionProvider, which holds
     * ProvisionRepository, and both are passed on.
     */
    private final a_2<ProvisionApi> sessionRestApiProvider;

    private final a_2<ProvisionRepository> provisionProvider;

    private final a_2<Gson> gsonProvider;

    private final a_2<BackoffState> backoffEventProvider;

    private final a_2<MutableStateFlow<String>> loginEventProvider;

    /**
     * The parameter order here must match the field list, create and provideAppDependencies.
     * Adding an input means touching all four, plus AppModule.provideAppComponent.
     */
    public AppDependenciesProvider(AppModule module, a_2<Application> applicationProvider,
            a_2<FeatureConfig> flavorConstantsKtProvider,
            a_2<UserPrefs> sharedPreferencesHelperProvider, a_2<CoroutineScope> scopeProvider,
            a_2<AppConfigModel> dPConfigModelProvider,
            a_2<Interceptor> loggingInterceptorProvider,
            a_2<UserAgentInterceptor> userAgentInterceptorProvider,
            a_2<AnalyticsTracker> appsFlyerManagerProvider, a_2<TokenValidator> tokenValidatorProvider,
            a_2<RequestsHelper> requestsHelperProvider, a_2<DeviceInfoProvider> deviceInfoProvider,
            a_2<TranslationsStore> translationsRepositoryProvider, a_2<Translator> translatorProvider,
            a_2<PlatformResolver> platformProvider, a_2<MutableSharedFlow<Unit>> markersEventProvider,
            a_2<ZenvotoMessageHandler> zenvotoHelperProvider, a_2<NotifyClient> messageQueueProvider,
            a_2<CacheRegistry> cacheCleanerProvider, a_2<ProvisionApi> sessionRestApiProvider,
            a_2<ProvisionRepository> provisionProvider, a_2<Gson> gsonProvider,
            a_2<BackoffState> backoffEventProvider, a_2<MutableStateFlow<String>> loginEventProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.flavorConstantsKtProvider = flavorConstantsKtProvider;
        this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
        this.scopeProvider = scopeProvider;
        this.dPConfigModelProvider = dPConfigModelProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.userAgentInterceptorProvider = userAgentInterceptorProvider;
        this.appsFlyerManagerProvider = appsFlyerManagerProvider;
        this.tokenValidatorProvider = tokenValidatorProvider;
        this.requestsHelperProvider = requestsHelperProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.translationsRepositoryProvider = translationsRepositoryProvider;
        this.translatorProvider = translatorProvider;
        this.platformProvider = platformProvider;
        this.markersEventProvider = markersEventProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.sessionRestApiProvider = sessionRestApiProvider;
        this.provisionProvider = provisionProvider;
        this.gsonProvider = gsonProvider;
        this.backoffEventProvider = backoffEventProvider;
        this.loginEventProvider = loginEventProvider;
    }

    @Override
    public AppDependencies get() {
        // Inputs are resolved one at a time in declaration order before the module is called. If
        // any of them fails, construction stops before provideAppComponent runs.
        return provideAppDependencies(module, applicationProvider.get(), flavorConstantsKtProvider.get(), sharedPreferencesHelperProvider.get(), scopeProvider.get(), dPConfigModelProvider.get(), loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), appsFlyerManagerProvider.get(), tokenValidatorProvider.get(), requestsHelperProvider.get(), deviceInfoProvider.get(), translationsRepositoryProvider.get(), translatorProvider.get(), platformProvider.get(), markersEventProvider.get(), zenvotoHelperProvider.get(), messageQueueProvider.get(), cacheCleanerProvider.get(), sessionRestApiProvider.get(), provisionProvider.get(), gsonProvider.get(), backoffEventProvider.get(), loginEventProvider.get());
    }

    public static AppDependenciesProvider create(AppModule module, a_2<Application> applicationProvider,
            a_2<FeatureConfig> flavorConstantsKtProvider,
            a_2<UserPrefs> sharedPreferencesHelperProvider, a_2<CoroutineScope> scopeProvider,
            a_2<AppConfigModel> dPConfigModelProvider,
            a_2<Interceptor> loggingInterceptorProvider,
            a_2<UserAgentInterceptor> userAgentInterceptorProvider,
            a_2<AnalyticsTracker> appsFlyerManagerProvider, a_2<TokenValidator> tokenValidatorProvider,
            a_2<RequestsHelper> requestsHelperProvider, a_2<DeviceInfoProvider> deviceInfoProvider,
            a_2<TranslationsStore> translationsRepositoryProvider, a_2<Translator> translatorProvider,
            a_2<PlatformResolver> platformProvider, a_2<MutableSharedFlow<Unit>> markersEventProvider,
            a_2<ZenvotoMessageHandler> zenvotoHelperProvider, a_2<NotifyClient> messageQueueProvider,
            a_2<CacheRegistry> cacheCleanerProvider, a_2<ProvisionApi> sessionRestApiProvider,
            a_2<ProvisionRepository> provisionProvider, a_2<Gson> gsonProvider,
            a_2<BackoffState> backoffEventProvider, a_2<MutableStateFlow<String>> loginEventProvider) {
        // This only forwards to the constructor, so it keeps the same argument order.
        return new AppDependenciesProvider(module, applicationProvider, flavorConstantsKtProvider, sharedPreferencesHelperProvider, scopeProvider, dPConfigModelProvider, loggingInterceptorProvider, userAgentInterceptorProvider, appsFlyerManagerProvider, tokenValidatorProvider, requestsHelperProvider, deviceInfoProvider, translationsRepositoryProvider, translatorProvider, platformProvider, markersEventProvider, zenvotoHelperProvider, messageQueueProvider, cacheCleanerProvider, sessionRestApiProvider, provisionProvider, gsonProvider, backoffEventProvider, loginEventProvider);
    }

    /**
     * Lets callers build AppDependencies without a provider instance when every input is already
     * at hand. module is the only argument that get() does not resolve from an a_2.
     */
    public static AppDependencies provideAppDependencies(AppModule module, Application application,
            FeatureConfig flavorConstantsKt, UserPrefs sharedPreferencesHelper, CoroutineScope scope,
            AppConfigModel dPConfigModel, Interceptor loggingInterceptor,
            UserAgentInterceptor userAgentInterceptor, AnalyticsTracker appsFlyerManager,
            TokenValidator tokenValidator, RequestsHelper requestsHelper, DeviceInfoProvider deviceInfo,
            TranslationsStore translationsStore, Translator translator, PlatformResolver platform,
            MutableSharedFlow<Unit> markersEvent, ZenvotoMessageHandler zenvotoHelper,
            NotifyClient messageQueue, CacheRegistry cacheCleaner, ProvisionApi sessionRestApi,
            ProvisionRepository provision, Gson gson, BackoffState backoffEvent,
            MutableStateFlow<String> loginEvent) {
        // Every argument after module reaches provideAppComponent unchanged and in the listed
        // order. The module's return value goes through e_2.e before being handed back.
        return e_2.e(module.provideAppComponent(application, flavorConstantsKt, sharedPreferencesHelper, scope, dPConfigModel, loggingInterceptor, userAgentInterceptor, appsFlyerManager, tokenValidator, requestsHelper, deviceInfo, translationsStore, translator, platform, markersEvent, zenvotoHelper, messageQueue, cacheCleaner, sessionRestApi, provision, gson, backoffEvent, loginEvent));
    }
}
