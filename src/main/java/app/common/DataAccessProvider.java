package app.common;

import app.cache.registry.CacheRegistry;
import app.network2.NetworkApi;
import app.prefs.UserPrefs;
import rd.a_2;

/**
 * This is the only provider here that needs no AppModule; it calls the MemberRepository
 * constructor directly.
 */
public final class DataAccessProvider implements a_2<MemberRepository> {
    private final a_2<NetworkApi> webRequestProvider;

    private final a_2<UserPrefs> sharedPrefsProvider;

    private final a_2<CacheRegistry> cacheCleanerProvider;

    public DataAccessProvider(a_2<NetworkApi> webRequestProvider,
            a_2<UserPrefs> sharedPrefsProvider, a_2<CacheRegistry> cacheCleanerProvider) {
        this.webRequestProvider = webRequestProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    @Override
    public MemberRepository get() {
        return provideDataAccess(webRequestProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get());
    }

    public static DataAccessProvider create(a_2<NetworkApi> webRequestProvider,
            a_2<UserPrefs> sharedPrefsProvider, a_2<CacheRegistry> cacheCleanerProvider) {
        return new DataAccessProvider(webRequestProvider, sharedPrefsProvider, cacheCleanerProvider);
    }

    public static MemberRepository provideDataAccess(NetworkApi webRequest, UserPrefs sharedPrefs,
            CacheRegistry cacheCleaner) {
        // A new MemberRepository is built on every call, so each get() hands out a distinct
        // instance. A constructor never yields null.
        return new MemberRepository(webRequest, sharedPrefs, cacheCleaner);
    }
}
