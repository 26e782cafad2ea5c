package app.download.di;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import ic.e_2;
import rd.a_2;

public final class CacheDataSourceFactoryProvider implements a_2<CacheDataSource.Factory> {
    private final a_2<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider;
    private final ExoPlayerModule module;
    private final a_2<SimpleCache> simpleCacheProvider;

    /**
     * The cache comes before the HTTP factory here, the reverse of the field order. The differing
     * type arguments catch a swap at compile time.
     */
    public CacheDataSourceFactoryProvider(ExoPlayerModule exoPlayerModule, a_2<SimpleCache> provider, a_2<DefaultHttpDataSource.Factory> provider2) {
        this.module = exoPlayerModule;
        this.simpleCacheProvider = provider;
        this.defaultHttpDataSourceFactoryProvider = provider2;
    }

    public static CacheDataSourceFactoryProvider create(ExoPlayerModule exoPlayerModule, a_2<SimpleCache> provider, a_2<DefaultHttpDataSource.Factory> provider2) {
        return new CacheDataSourceFactoryProvider(exoPlayerModule, provider, provider2);
    }

    /**
     * The module decides how the cache and the HTTP factory are combined. This method only
     * forwards them in the same order.
     */
    public static CacheDataSource.Factory provideCacheDataSourceFactory(ExoPlayerModule exoPlayerModule, SimpleCache simpleCache, DefaultHttpDataSource.Factory factory) {
        return e_2.e(exoPlayerModule.provideCacheDataSourceFactory(simpleCache, factory));
    }

    @Override
    public CacheDataSource.Factory get() {
        return provideCacheDataSourceFactory(this.module, this.simpleCacheProvider.get(), this.defaultHttpDataSourceFactoryProvider.get());
    }
}
