/*
 * Supplies StreamingSessionManager instances through the javax.inject Provider interface. The
 * constructor, or the static create method, stores five upstream providers. Each get() asks every
 * one of them for a value in a fixed order and passes the results to provideAccountSession, which
 * calls the StreamingSessionManager constructor. The only state here is those stored providers,
 * and nothing is cached, so reusing one manager has to come from the providers or the caller.
 */
package app.di.account;

import kotlinx.coroutines.CoroutineScope;

import android.app.Application;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import app.network2.RequestsHelper;

import app.prefs.UserPrefs;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class AccountSessionFactory implements Provider<StreamingSessionManager> {
    /**
     * All five fields are final and set once, with no null check, so a null provider shows up only
     * as a NullPointerException on the first get().
     */
    private final Provider<Application> applicationProvider;
    private final Provider<UserPrefs> sharedPrefsProvider;
    private final Provider<UserDataProvider> userDataProvider;
    private final Provider<RequestsHelper> requestsHelperProvider;
    private final Provider<CoroutineScope> scopeProvider;

    public AccountSessionFactory(Provider<Application> applicationProvider, Provider<UserPrefs> sharedPrefsProvider, Provider<UserDataProvider> userDataProvider, Provider<RequestsHelper> requestsHelperProvider, Provider<CoroutineScope> scopeProvider) {
        this.applicationProvider = applicationProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.userDataProvider = userDataProvider;
        this.requestsHelperProvider = requestsHelperProvider;
        this.scopeProvider = scopeProvider;
    }

    /**
     * Each call resolves all five providers, application first and scope last, and then builds a
     * new manager, so two calls give two distinct managers.
     */
    @Override
    public StreamingSessionManager get() {
        return provideAccountSession(applicationProvider.get(),
                sharedPrefsProvider.get(),
                userDataProvider.get(),
                requestsHelperProvider.get(),
                scopeProvider.get());
    }

    /**
     * Passes its arguments to the constructor unchanged and in the same order.
     */
    public static AccountSessionFactory create(
                                               Provider<Application> applicationProvider,
                                               Provider<UserPrefs> sharedPrefsProvider,
                                               Provider<UserDataProvider> userDataProvider,
                                               Provider<RequestsHelper> requestsHelperProvider,
                                               Provider<CoroutineScope> scopeProvider
    ) {
        return new AccountSessionFactory(
                applicationProvider,
                sharedPrefsProvider,
                userDataProvider,
                requestsHelperProvider,
                scopeProvider
        );
    }

    /**
     * Usable without a factory instance when the five dependencies are already at hand. The
     * arguments reach the StreamingSessionManager constructor by position, so application, prefs,
     * user data, requests helper and scope must stay in this order.
     */
    public static StreamingSessionManager provideAccountSession(Application app,
                                                                UserPrefs sharedPrefs,
                                                                UserDataProvider userDataProvider,
                                                                RequestsHelper requestsHelper,
                                                                CoroutineScope scope) {
        return new StreamingSessionManager(
                app,
                sharedPrefs,
                userDataProvider,
                requestsHelper,
                scope
        );
    }

}
