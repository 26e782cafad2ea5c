/*
 * Keeps the twelve providers unresolved until get(), which pulls one value from each and forwards
 * them through newSessionStarter to the LoginViewModel constructor. The fields, the constructor,
 * create and newSessionStarter all share one fixed parameter order. Each of the twelve types is
 * distinct, so if an argument list is reordered the code fails to compile instead of silently
 * swapping dependencies.
 */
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

import javax.inject.Provider;

/**
 * Builds a LoginViewModel from twelve dependencies. They cover consent, prefs, profile updates,
 * SSO login, tablet session policy, feature config, Firebase set-up, a dispatcher, the cache
 * registry, Zenvoto messages, the login controller and backoff state.
 */
public final class SessionStarterFactory implements Provider {
    /**
     * The field names do not follow the types they provide, for example this one yields a
     * ConsentManager. The declared type decides which constructor slot each value fills.
     */
    private final Provider<ConsentManager> provisionRepositoryProvider;

    private final Provider<UserPrefs> sharedPrefsProvider;

    private final Provider<ProfileNotifier> profileControllerProvider;

    private final Provider<SsoSessionManager> logInUseCaseProvider;

    private final Provider<TabletSessionPolicy> memberSelectionUseCaseProvider;

    private final Provider<FeatureConfig> flavorConstantsProvider;

    private final Provider<FirebaseInitializer> firebaseInitializerProvider;

    /**
     * The LoginViewModel receives a CoroutineDispatcher here rather than a CoroutineScope, unlike
     * the FingerprintRepository, which is given a scope.
     */
    private final Provider<CoroutineDispatcher> dispatcherProvider;

    private final Provider<CacheRegistry> cacheCleanerProvider;

    private final Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

    private final Provider<LoginController> sessionInvalidatorProvider;

    /**
     * Resolved like the rest, once per get(). Whether separate view models share one BackoffState
     * depends on how that provider is bound.
     */
    private final Provider<BackoffState> backoffEventProvider;

    /**
     * Only stores the providers and calls none of them. Building the factory therefore cannot fail
     * because of a dependency, and it works before any dependency can be built.
     */
    public SessionStarterFactory(Provider<ConsentManager> provisionRepositoryProvider,
            Provider<UserPrefs> sharedPrefsProvider,
            Provider<ProfileNotifier> profileControllerProvider,
            Provider<SsoSessionManager> logInUseCaseProvider,
            Provider<TabletSessionPolicy> memberSelectionUseCaseProvider,
            Provider<FeatureConfig> flavorConstantsProvider,
            Provider<FirebaseInitializer> firebaseInitializerProvider,
            Provider<CoroutineDispatcher> dispatcherProvider,
            Provider<CacheRegistry> cacheCleanerProvider,
            Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
            Provider<LoginController> sessionInvalidatorProvider,
            Provider<BackoffState> backoffEventProvider) {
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

    /**
     * A static twin of the constructor with the same parameter order. It adds no caching and no
     * checks.
     */
    public static SessionStarterFactory create(
            Provider<ConsentManager> provisionRepositoryProvider,
            Provider<UserPrefs> sharedPrefsProvider,
            Provider<ProfileNotifier> profileControllerProvider,
            Provider<SsoSessionManager> logInUseCaseProvider,
            Provider<TabletSessionPolicy> memberSelectionUseCaseProvider,
            Provider<FeatureConfig> flavorConstantsProvider,
            Provider<FirebaseInitializer> firebaseInitializerProvider,
            Provider<CoroutineDispatcher> dispatcherProvider,
            Provider<CacheRegistry> cacheCleanerProvider,
            Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
            Provider<LoginController> sessionInvalidatorProvider,
            Provider<BackoffState> backoffEventProvider) {
        return new SessionStarterFactory(provisionRepositoryProvider, sharedPrefsProvider, profileControllerProvider, logInUseCaseProvider, memberSelectionUseCaseProvider, flavorConstantsProvider, firebaseInitializerProvider, dispatcherProvider, cacheCleanerProvider, zenvotoHelperProvider, sessionInvalidatorProvider, backoffEventProvider);
    }

    /**
     * Builds a LoginViewModel from values that are already resolved. The parameter order mirrors
     * the LoginViewModel constructor exactly.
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
        // Calls the twelve providers left to right in field order and returns a new LoginViewModel
        // each time. If any provider throws, no view model is built and the exception propagates
        // out of get().
        return newSessionStarter(provisionRepositoryProvider.get(), sharedPrefsProvider.get(), profileControllerProvider.get(), logInUseCaseProvider.get(), memberSelectionUseCaseProvider.get(), flavorConstantsProvider.get(), firebaseInitializerProvider.get(), dispatcherProvider.get(), cacheCleanerProvider.get(), zenvotoHelperProvider.get(), sessionInvalidatorProvider.get(), backoffEventProvider.get());
    }
}
