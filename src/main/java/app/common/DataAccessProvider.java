/*
 * Supplies a MemberRepository built directly from a NetworkApi, a UserPrefs and a CacheRegistry,
 * with no AppModule involved. Each get() resolves the three providers and constructs a new
 * MemberRepository, so each call returns a distinct object.
 */
package app.common;

import app.cache.registry.CacheRegistry;
import app.network2.NetworkApi;
import app.prefs.UserPrefs;
import javax.inject.Provider;

public final class DataAccessProvider implements Provider<MemberRepository> {
    private final Provider<NetworkApi> webRequestProvider;

    private final Provider<UserPrefs> sharedPrefsProvider;

    private final Provider<CacheRegistry> cacheCleanerProvider;

    public DataAccessProvider(Provider<NetworkApi> webRequestProvider,
            Provider<UserPrefs> sharedPrefsProvider, Provider<CacheRegistry> cacheCleanerProvider) {
        this.webRequestProvider = webRequestProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    @Override
    public MemberRepository get() {
        return provideDataAccess(webRequestProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get());
    }

    public static DataAccessProvider create(Provider<NetworkApi> webRequestProvider,
            Provider<UserPrefs> sharedPrefsProvider, Provider<CacheRegistry> cacheCleanerProvider) {
        return new DataAccessProvider(webRequestProvider, sharedPrefsProvider, cacheCleanerProvider);
    }

    public static MemberRepository provideDataAccess(NetworkApi webRequest, UserPrefs sharedPrefs,
            CacheRegistry cacheCleaner) {
        // No null check is needed on the result, because a constructor call never yields null; the
        // three inputs are passed through without checks.
        return new MemberRepository(webRequest, sharedPrefs, cacheCleaner);
    }
}
