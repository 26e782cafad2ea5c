/*
 * Creates the SimpleCache by resolving the Application and then the DatabaseProvider and passing
 * them to ExoPlayerModule.provideSimpleCache. Its output is the SimpleCache type that
 * CacheDataSourceFactoryProvider and DownloadManagerFactory take as input. Its DatabaseProvider
 * input is the type that DatabaseProviderFactory supplies.
 */
package app.download.di;

import android.app.Application;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SimpleCacheFactory implements Provider<SimpleCache> {
    private final Provider<Application> applicationProvider;
    private final Provider<DatabaseProvider> databaseProvider;
    private final ExoPlayerModule module;

    public SimpleCacheFactory(ExoPlayerModule exoPlayerModule, Provider<Application> provider, Provider<DatabaseProvider> provider2) {
        this.module = exoPlayerModule;
        this.applicationProvider = provider;
        this.databaseProvider = provider2;
    }

    public static SimpleCacheFactory create(ExoPlayerModule exoPlayerModule, Provider<Application> provider, Provider<DatabaseProvider> provider2) {
        return new SimpleCacheFactory(exoPlayerModule, provider, provider2);
    }

    /**
     * Usable with already-resolved arguments. A null cache from the module becomes a
     * NullPointerException.
     */
    public static SimpleCache provideSimpleCache(ExoPlayerModule exoPlayerModule, Application application, DatabaseProvider databaseProvider) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideSimpleCache(application, databaseProvider));
    }

    /**
     * Nothing is cached here, so each call reaches the module.
     */
    @Override
    public SimpleCache get() {
        return provideSimpleCache(this.module, this.applicationProvider.get(), this.databaseProvider.get());
    }
}
