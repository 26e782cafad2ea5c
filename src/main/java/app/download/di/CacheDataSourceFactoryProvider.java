/*
 * Builds a CacheDataSource.Factory from a SimpleCache and a DefaultHttpDataSource.Factory, each
 * taken from its own provider and handed to ExoPlayerModule.provideCacheDataSourceFactory. get()
 * resolves the cache first and then the HTTP factory, and passes both to the static method, which
 * refuses a null result.
 */
package app.download.di;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CacheDataSourceFactoryProvider implements Provider<CacheDataSource.Factory> {
    private final Provider<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider;
    private final ExoPlayerModule module;
    private final Provider<SimpleCache> simpleCacheProvider;

    public CacheDataSourceFactoryProvider(ExoPlayerModule exoPlayerModule, Provider<SimpleCache> provider, Provider<DefaultHttpDataSource.Factory> provider2) {
        this.module = exoPlayerModule;
        this.simpleCacheProvider = provider;
        this.defaultHttpDataSourceFactoryProvider = provider2;
    }

    public static CacheDataSourceFactoryProvider create(ExoPlayerModule exoPlayerModule, Provider<SimpleCache> provider, Provider<DefaultHttpDataSource.Factory> provider2) {
        return new CacheDataSourceFactoryProvider(exoPlayerModule, provider, provider2);
    }

    /**
     * Static entry point for callers that already hold both dependencies. checkNotNullFromProvides
     * throws NullPointerException if the module returns null, so consumers never receive null from
     * here.
     */
    public static CacheDataSource.Factory provideCacheDataSourceFactory(ExoPlayerModule exoPlayerModule, SimpleCache simpleCache, DefaultHttpDataSource.Factory factory) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideCacheDataSourceFactory(simpleCache, factory));
    }

    /**
     * No instance is kept in this class, so each call resolves both providers and asks the module
     * again.
     */
    @Override
    public CacheDataSource.Factory get() {
        return provideCacheDataSourceFactory(this.module, this.simpleCacheProvider.get(), this.defaultHttpDataSourceFactoryProvider.get());
    }
}
