/*
 * Supplies FingerprintRepository objects on demand. It holds six providers, and each get() call
 * pulls one value from each provider and passes all six to newInstance, which builds a fresh
 * repository. The constructor and create only store the providers, so no dependency is resolved
 * until get() runs.
 */
package app.di.api;

import kotlinx.coroutines.CoroutineScope;

import app.base.ui.LoginManager;

import app.prefs.UserPrefs;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import javax.crypto.Cipher;

import javax.inject.Provider;

public final class ApiServiceFactory implements Provider {
    private final Provider<Gson> gsonProvider;

    private final Provider<UserPrefs> sharedPrefsProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Cipher> cipherProvider;

    private final Provider<LoginManager> sessionHandlerProvider;

    private final Provider<CoroutineScope> scopeProvider;

    public ApiServiceFactory(Provider<Gson> gsonProvider, Provider<UserPrefs> sharedPrefsProvider,
            Provider<OkHttpClient> okHttpClientProvider, Provider<Cipher> cipherProvider,
            Provider<LoginManager> sessionHandlerProvider, Provider<CoroutineScope> scopeProvider) {
        // The providers are stored as given, with no null checks. A null provider shows up only as
        // a NullPointerException when get() calls it.
        this.gsonProvider = gsonProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.cipherProvider = cipherProvider;
        this.sessionHandlerProvider = sessionHandlerProvider;
        this.scopeProvider = scopeProvider;
    }

    public static ApiServiceFactory create(Provider<Gson> gsonProvider,
            Provider<UserPrefs> sharedPrefsProvider, Provider<OkHttpClient> okHttpClientProvider,
            Provider<Cipher> cipherProvider, Provider<LoginManager> sessionHandlerProvider,
            Provider<CoroutineScope> scopeProvider) {
        return new ApiServiceFactory(gsonProvider, sharedPrefsProvider, okHttpClientProvider, cipherProvider, sessionHandlerProvider, scopeProvider);
    }

    /**
     * Builds the repository directly from values that are already resolved, skipping the
     * providers. It adds no checks of its own.
     */
    public static FingerprintRepository newInstance(Gson gson, UserPrefs sharedPrefs,
            OkHttpClient okHttpClient, Cipher cipher, LoginManager sessionHandler,
            CoroutineScope scope) {
        return new FingerprintRepository(gson, sharedPrefs, okHttpClient, cipher, sessionHandler, scope);
    }

    @Override
    public FingerprintRepository get() {
        // Java evaluates the arguments left to right, so the providers are called in the order
        // gson, prefs, HTTP client, cipher, LoginManager, scope. Every call returns a new
        // FingerprintRepository, even when the providers hand back shared instances.
        return newInstance(gsonProvider.get(), sharedPrefsProvider.get(), okHttpClientProvider.get(), cipherProvider.get(), sessionHandlerProvider.get(), scopeProvider.get());
    }
}
