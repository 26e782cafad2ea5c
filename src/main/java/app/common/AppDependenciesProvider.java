/*
 * Builds the AppDependencies object by passing twenty-three separately provided inputs, plus a
 * fixed AppModule, to AppModule.provideAppComponent. The constructor and create only store the
 * providers, and nothing is resolved until get(). get() asks each provider for its current value
 * and passes all of them, unchanged, to the static provideAppDependencies. That method makes the
 * module call and rejects a null result, so a caller gets either an AppDependencies or an
 * exception. The inputs mix plain services, such as Gson and the interceptors, with shared mutable
 * state: a coroutine scope and two Kotlin flows.
 */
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
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Implements javax.inject.Provider, so any code that takes a Provider<AppDependencies>, such as
 * ConfigProvider or WebRequestProvider in this package, can be given an instance.
 */
public final class AppDependenciesProvider implements Provider<AppDependencies> {
    /**
     * The module is held directly rather than through Provider, and the same instance is used on every
     * get().
     */
    private final AppModule module;

    /**
     * The Android Application, resolved on each get() and passed first to provideAppComponent.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<FeatureConfig> flavorConstantsKtProvider;

    private final Provider<UserPrefs> sharedPreferencesHelperProvider;

    /**
     * The coroutine scope handed to provideAppComponent as it is; this class neither starts nor
     * cancels it.
     */
    private final Provider<CoroutineScope> scopeProvider;

    private final Provider<AppConfigModel> dPConfigModelProvider;

    /**
     * Typed as plain okhttp3.Interceptor, unlike userAgentInterceptorProvider, which has its own
     * UserAgentInterceptor type.
     */
    private final Provider<Interceptor> loggingInterceptorProvider;

    private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

    private final Provider<AnalyticsTracker> appsFlyerManagerProvider;

    private final Provider<TokenValidator> tokenValidatorProvider;

    private final Provider<RequestsHelper> requestsHelperProvider;

    /**
     * Despite the field name, this is a Provider of DeviceInfoProvider objects, so calling get()
     * on it yields a DeviceInfoProvider instance rather than device data.
     */
    private final Provider<DeviceInfoProvider> deviceInfoProvider;

    private final Provider<TranslationsStore> translationsRepositoryProvider;

    private final Provider<Translator> translatorProvider;

    private final Provider<PlatformResolver> platformProvider;

    /**
     * A shared flow of Unit, whose emissions carry no data, only the fact that an event happened.
     * The flow object this provider returns is passed on as is, so every holder shares it.
     */
    private final Provider<MutableSharedFlow<Unit>> markersEventProvider;

    private final Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

    private final Provider<NotifyClient> messageQueueProvider;

    private final Provider<CacheRegistry> cacheCleanerProvider;

    private final Provider<ProvisionApi> sessionRestApiProvider;

    private final Provider<ProvisionRepository> provisionProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<BackoffState> backoffEventProvider;

    /**
     * A state flow of String, which always holds a current value; the provider's flow itself is
     * passed on, so code holding it shares that state.
     */
    private final Provider<MutableStateFlow<String>> loginEventProvider;

    public AppDependenciesProvider(AppModule module, Provider<Application> applicationProvider,
            Provider<FeatureConfig> flavorConstantsKtProvider,
            Provider<UserPrefs> sharedPreferencesHelperProvider, Provider<CoroutineScope> scopeProvider,
            Provider<AppConfigModel> dPConfigModelProvider,
            Provider<Interceptor> loggingInterceptorProvider,
            Provider<UserAgentInterceptor> userAgentInterceptorProvider,
            Provider<AnalyticsTracker> appsFlyerManagerProvider, Provider<TokenValidator> tokenValidatorProvider,
            Provider<RequestsHelper> requestsHelperProvider, Provider<DeviceInfoProvider> deviceInfoProvider,
            Provider<TranslationsStore> translationsRepositoryProvider, Provider<Translator> translatorProvider,
            Provider<PlatformResolver> platformProvider, Provider<MutableSharedFlow<Unit>> markersEventProvider,
            Provider<ZenvotoMessageHandler> zenvotoHelperProvider, Provider<NotifyClient> messageQueueProvider,
            Provider<CacheRegistry> cacheCleanerProvider, Provider<ProvisionApi> sessionRestApiProvider,
            Provider<ProvisionRepository> provisionProvider, Provider<Gson> gsonProvider,
            Provider<BackoffState> backoffEventProvider, Provider<MutableStateFlow<String>> loginEventProvider) {
        // Stores each argument as given, with no null checks; a null provider fails only later,
        // when get() calls it.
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

    /**
     * Every call re-resolves all twenty-three providers, left to right as Java evaluates
     * arguments, and calls provideAppComponent again. This class caches nothing, so whether two
     * calls share one AppDependencies depends on what the providers and the module return.
     */
    @Override
    public AppDependencies get() {
        return provideAppDependencies(module, applicationProvider.get(), flavorConstantsKtProvider.get(), sharedPreferencesHelperProvider.get(), scopeProvider.get(), dPConfigModelProvider.get(), loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), appsFlyerManagerProvider.get(), tokenValidatorProvider.get(), requestsHelperProvider.get(), deviceInfoProvider.get(), translationsRepositoryProvider.get(), translatorProvider.get(), platformProvider.get(), markersEventProvider.get(), zenvotoHelperProvider.get(), messageQueueProvider.get(), cacheCleanerProvider.get(), sessionRestApiProvider.get(), provisionProvider.get(), gsonProvider.get(), backoffEventProvider.get(), loginEventProvider.get());
    }

    /**
     * Takes the same arguments, in the same order, as the constructor, and simply calls it.
     */
    public static AppDependenciesProvider create(AppModule module, Provider<Application> applicationProvider,
            Provider<FeatureConfig> flavorConstantsKtProvider,
            Provider<UserPrefs> sharedPreferencesHelperProvider, Provider<CoroutineScope> scopeProvider,
            Provider<AppConfigModel> dPConfigModelProvider,
            Provider<Interceptor> loggingInterceptorProvider,
            Provider<UserAgentInterceptor> userAgentInterceptorProvider,
            Provider<AnalyticsTracker> appsFlyerManagerProvider, Provider<TokenValidator> tokenValidatorProvider,
            Provider<RequestsHelper> requestsHelperProvider, Provider<DeviceInfoProvider> deviceInfoProvider,
            Provider<TranslationsStore> translationsRepositoryProvider, Provider<Translator> translatorProvider,
            Provider<PlatformResolver> platformProvider, Provider<MutableSharedFlow<Unit>> markersEventProvider,
            Provider<ZenvotoMessageHandler> zenvotoHelperProvider, Provider<NotifyClient> messageQueueProvider,
            Provider<CacheRegistry> cacheCleanerProvider, Provider<ProvisionApi> sessionRestApiProvider,
            Provider<ProvisionRepository> provisionProvider, Provider<Gson> gsonProvider,
            Provider<BackoffState> backoffEventProvider, Provider<MutableStateFlow<String>> loginEventProvider) {
        return new AppDependenciesProvider(module, applicationProvider, flavorConstantsKtProvider, sharedPreferencesHelperProvider, scopeProvider, dPConfigModelProvider, loggingInterceptorProvider, userAgentInterceptorProvider, appsFlyerManagerProvider, tokenValidatorProvider, requestsHelperProvider, deviceInfoProvider, translationsRepositoryProvider, translatorProvider, platformProvider, markersEventProvider, zenvotoHelperProvider, messageQueueProvider, cacheCleanerProvider, sessionRestApiProvider, provisionProvider, gsonProvider, backoffEventProvider, loginEventProvider);
    }

    /**
     * Lets callers build AppDependencies without a provider instance when every input is already
     * at hand. module is the only argument that get() does not resolve from an Provider.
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
        // checkNotNullFromProvides throws a NullPointerException if provideAppComponent returns
        // null, so this method never returns null. The module receives every input in the order
        // the parameters are declared here.
        return Preconditions.checkNotNullFromProvides(module.provideAppComponent(application, flavorConstantsKt, sharedPreferencesHelper, scope, dPConfigModel, loggingInterceptor, userAgentInterceptor, appsFlyerManager, tokenValidator, requestsHelper, deviceInfo, translationsStore, translator, platform, markersEvent, zenvotoHelper, messageQueue, cacheCleaner, sessionRestApi, provision, gson, backoffEvent, loginEvent));
    }
}
