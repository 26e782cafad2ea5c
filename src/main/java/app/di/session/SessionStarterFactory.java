package app.di.session;

import kotlinx.coroutines.CoroutineDispatcher;

import app.base.ui.BackoffState;

import app.cache.registry.CacheRegistry;

import app.config.FeatureConfig;

import app.di.zenvoto.ZenvotoMessageHandler;

import app.di3.ProfileNotifier;

import app.login.LoginController;

import app.login.SsoSessionManager;

import app.login.TabletSessionPolicy;

import app.messaging.FirebaseInitializer;

import app.prefs.UserPrefs;

import app.provision2.ConsentManager;

import rd.a_2;

/**
 * Builds a LoginViewModel from twelve dependencies. They cover consent, prefs, profile updates,
 * SSO login, tablet session policy, feature config, Firebase set-up, a dispatcher, the cache
 * registry, Zenvoto messages, the login controller and backoff state.
 */
public final class SessionStarterFactory implements a_2 {
    private final a_2<ConsentManager> provisionRepositoryProvider;

    private final a_2<UserPrefs> sharedPrefsProvider;

    private final a_2<ProfileNotifier> profileControllerProvider;

    private final a_2<SsoSessionManager> logInUseCaseProvider;

    private final a_2<TabletSessionPolicy> memberSelectionUseCaseProvider;

    private final a_2<FeatureConfig> flavorConstantsProvider;

    private final a_2<FirebaseInitializer> firebaseInitializerProvider;

    private final a_2<CoroutineDispatcher> dispatcherProvider;

    private final a_2<CacheRegistry> cacheCleanerProvider;

    private final a_2<ZenvotoMessageHandler> zenvotoHelperProvider;

    private final a_2<LoginController> sessionInvalidatorProvider;

    private final a_2<BackoffState> backoffEventProvider;

    /**
     * The fields, this constructor, create and newSessionStarter all list the twelve dependencies
     * in one order. Adding a dependency means updating all four together, plus get().
     */
    public SessionStarterFactory(a_2<ConsentManager> provisionRepositoryProvider,
            a_2<UserPrefs> sharedPrefsProvider,
            a_2<ProfileNotifier> profileControllerProvider,
            a_2<SsoSessionManager> logInUseCaseProvider,
            a_2<TabletSessionPolicy> memberSelectionUseCaseProvider,
            a_2<FeatureConfig> flavorConstantsProvider,
            a_2<FirebaseInitializer> firebaseInitializerProvider,
            a_2<CoroutineDispatcher> dispatcherProvider,
            a_2<CacheRegistry> cacheCleanerProvider,
            a_2<ZenvotoMessageHandler> zenvotoHelperProvider,
            a_2<LoginController> sessionInvalidatorProvider,
            a_2<BackoffState> backoffEventProvider) {
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.profileControllerProvider = profileControllerProvider;
        this.logInUseCaseProvider = logInUseCaseProvider;
        this.memberSelectionUseCaseProvider = memberSelectionUseCaseProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.firebaseInitializerProvider = firebaseInitializerProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.sessionInvalidatorProvider = sessionInvalidatorProvider;
        this.backoffEventProvider = backoffEventProvider;
    }

    public static SessionStarterFactory create(
            a_2<ConsentManager> provisionRepositoryProvider,
            a_2<UserPrefs> sharedPrefsProvider,
            a_2<ProfileNotifier> profileControllerProvider,
            a_2<SsoSessionManager> logInUseCaseProvider,
            a_2<TabletSessionPolicy> memberSelectionUseCaseProvider,
            a_2<FeatureConfig> flavorConstantsProvider,
            a_2<FirebaseInitializer> firebaseInitializerProvider,
            a_2<CoroutineDispatcher> dispatcherProvider,
            a_2<CacheRegistry> cacheCleanerProvider,
            a_2<ZenvotoMessageHandler> zenvotoHelperProvider,
            a_2<LoginController> sessionInvalidatorProvider,
            a_2<BackoffState> backoffEventProvider) {
        // Adds nothing over the constructor. It exists so callers can build the factory without
        // new.
        return new SessionStarterFactory(provisionRepositoryProvider, sharedPrefsProvider, profileControllerProvider, logInUseCaseProvider, memberSelectionUseCaseProvider, flavorConstantsProvider, firebaseInitializerProvider, dispatcherProvider, cacheCleanerProvider, zenvotoHelperProvider, sessionInvalidatorProvider, backoffEventProvider);
    }

    /**
     * Arguments are passed to LoginViewModel by position, in exactly this order. Every parameter
     * has a different declared type, so a swap shows up as a compile error.
     */
    public static LoginViewModel newSessionStarter(ConsentManager provisionRepository,
            UserPrefs sharedPrefs, ProfileNotifier profileController,
            SsoSessionManager logInUseCase, TabletSessionPolicy memberSelectionUseCase,
            FeatureConfig flavorConstants, FirebaseInitializer firebaseInitializer,
            CoroutineDispatcher dispatcher, CacheRegistry cacheCleaner,
            ZenvotoMessageHandler zenvotoHelper, LoginController sessionInvalidator,
            BackoffState backoffEvent) {
        return new LoginViewModel(provisionRepository, sharedPrefs, profileController, logInUseCase, memberSelectionUseCase, flavorConstants, firebaseInitializer, dispatcher, cacheCleaner, zenvotoHelper, sessionInvalidator, backoffEvent);
    }

    @Override
    public LoginViewModel get() {
        // Each get() resolves all twelve providers left to right and returns a new LoginViewModel.
        // If any provider throws, the providers after it are not called and no view model is made.
        return newSessionStarter(provisionRepositoryProvider.get(), sharedPrefsProvider.get(), profileControllerProvider.get(), logInUseCaseProvider.get(), memberSelectionUseCaseProvider.get(), flavorConstantsProvider.get(), firebaseInitializerProvider.get(), dispatcherProvider.get(), cacheCleanerProvider.get(), zenvotoHelperProvider.get(), sessionInvalidatorProvider.get(), backoffEventProvider.get());
    }
}
