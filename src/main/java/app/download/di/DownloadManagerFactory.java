/*
 * Assembles the ExoPlayer DownloadManager from four upstream providers: the Application, the
 * DatabaseProvider, the SimpleCache and the DefaultHttpDataSource.Factory. get() resolves them in
 * that order and passes them, with the module, to ExoPlayerModule.provideDownloadManager through
 * the static method, which refuses a null result. The DatabaseProvider and SimpleCache it takes
 * are the same types SimpleCacheFactory consumes and produces. Whether the manager and other
 * consumers see one shared cache therefore depends on how the supplied providers are scoped.
 */
package app.download.di;

import android.app.Application;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadManagerFactory implements Provider<DownloadManager> {
    private final Provider<Application> applicationProvider;
    private final Provider<DatabaseProvider> databaseProvider;
    private final Provider<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider;
    private final ExoPlayerModule module;
    private final Provider<SimpleCache> simpleCacheProvider;

    /**
     * Arguments come in this order: module, then the Application, DatabaseProvider, SimpleCache
     * and HTTP factory providers. Their differing generic types keep a swapped argument from
     * compiling.
     */
    public DownloadManagerFactory(ExoPlayerModule exoPlayerModule, Provider<Application> provider, Provider<DatabaseProvider> provider2, Provider<SimpleCache> provider3, Provider<DefaultHttpDataSource.Factory> provider4) {
        this.module = exoPlayerModule;
        this.applicationProvider = provider;
        this.databaseProvider = provider2;
        this.simpleCacheProvider = provider3;
        this.defaultHttpDataSourceFactoryProvider = provider4;
    }

    public static DownloadManagerFactory create(ExoPlayerModule exoPlayerModule, Provider<Application> provider, Provider<DatabaseProvider> provider2, Provider<SimpleCache> provider3, Provider<DefaultHttpDataSource.Factory> provider4) {
        return new DownloadManagerFactory(exoPlayerModule, provider, provider2, provider3, provider4);
    }

    public static DownloadManager provideDownloadManager(ExoPlayerModule exoPlayerModule, Application application, DatabaseProvider databaseProvider, SimpleCache simpleCache, DefaultHttpDataSource.Factory factory) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideDownloadManager(application, databaseProvider, simpleCache, factory));
    }

    /**
     * Calls get() on every provider each time, so any work those providers do is repeated per
     * call.
     */
    @Override
    public DownloadManager get() {
        return provideDownloadManager(this.module, this.applicationProvider.get(), this.databaseProvider.get(), this.simpleCacheProvider.get(), this.defaultHttpDataSourceFactoryProvider.get());
    }
}
