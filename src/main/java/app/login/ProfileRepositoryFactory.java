/*
 * Builds a LogoutManager from eight dependencies: user prefs, login manager, consent manager,
 * device repository, cache registry, OkHttpClient, Gson and a ZenvotoManager. The constructor or
 * create stores one Provider per dependency. get() resolves all eight in constructor-parameter
 * order and passes them to newInstance, which forwards them in the same order to the LogoutManager
 * constructor, so each get() returns a new LogoutManager.
 */
package app.login;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import app.prefs.UserPrefs;

import app.base.ui.LoginManager;

import app.provision2.ConsentManager;

import app.device.DeviceRepository;

import app.cache.registry.CacheRegistry;

import app.di.zenvoto.ZenvotoManager;

import javax.inject.Provider;

public final class ProfileRepositoryFactory implements Provider {
    /**
     * Several field names differ from their types; only the position in the constructor, get() and
     * newInstance decides which LogoutManager argument each Provider feeds.
     */
    private final Provider<UserPrefs> prefsProvider;

    private final Provider<LoginManager> sessionHandlerProvider;

    private final Provider<ConsentManager> provisionRepositoryProvider;

    private final Provider<DeviceRepository> devicesTransactionProvider;

    private final Provider<CacheRegistry> cacheCleanerProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<ZenvotoManager> zenvotoHelperProvider;

    public ProfileRepositoryFactory(Provider<UserPrefs> prefsProvider,
            Provider<LoginManager> sessionHandlerProvider,
            Provider<ConsentManager> provisionRepositoryProvider,
            Provider<DeviceRepository> devicesTransactionProvider,
            Provider<CacheRegistry> cacheCleanerProvider,
            Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
            Provider<ZenvotoManager> zenvotoHelperProvider) {
        this.prefsProvider = prefsProvider;

        this.sessionHandlerProvider = sessionHandlerProvider;

        this.provisionRepositoryProvider = provisionRepositoryProvider;

        this.devicesTransactionProvider = devicesTransactionProvider;

        this.cacheCleanerProvider = cacheCleanerProvider;

        this.okHttpClientProvider = okHttpClientProvider;

        this.gsonProvider = gsonProvider;

        this.zenvotoHelperProvider = zenvotoHelperProvider;
    }

    @Override
    public LogoutManager get() {
        // All eight parameter types are distinct, so a misordered argument here or in newInstance
        // fails to compile rather than silently wiring the wrong dependency.
        return newInstance(prefsProvider.get(), sessionHandlerProvider.get(),
                provisionRepositoryProvider.get(), devicesTransactionProvider.get(),
                cacheCleanerProvider.get(), okHttpClientProvider.get(), gsonProvider.get(),
                zenvotoHelperProvider.get());
    }

    /**
     * Equivalent to the constructor and resolves nothing, so a null or failing Provider only
     * surfaces on the first get().
     */
    public static ProfileRepositoryFactory create(Provider<UserPrefs> prefsProvider,
            Provider<LoginManager> sessionHandlerProvider,
            Provider<ConsentManager> provisionRepositoryProvider,
            Provider<DeviceRepository> devicesTransactionProvider,
            Provider<CacheRegistry> cacheCleanerProvider,
            Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
            Provider<ZenvotoManager> zenvotoHelperProvider) {
        return new ProfileRepositoryFactory(prefsProvider, sessionHandlerProvider,
                provisionRepositoryProvider, devicesTransactionProvider, cacheCleanerProvider,
                okHttpClientProvider, gsonProvider, zenvotoHelperProvider);
    }

    /**
     * Bypasses the Providers entirely, for callers that already hold all eight instances.
     */
    public static LogoutManager newInstance(UserPrefs prefs, LoginManager sessionHandler,
            ConsentManager provisionRepository, DeviceRepository devicesTransaction,
            CacheRegistry cacheCleaner, OkHttpClient okHttpClient, Gson gson,
            ZenvotoManager zenvotoHelper) {
        return new LogoutManager(prefs, sessionHandler, provisionRepository, devicesTransaction,
                cacheCleaner, okHttpClient, gson, zenvotoHelper);
    }
}
