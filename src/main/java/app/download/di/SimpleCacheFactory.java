package app.download.di;

import android.app.Application;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import ic.e_2;
import rd.a_2;

public final class SimpleCacheFactory implements a_2<SimpleCache> {
    private final a_2<Application> applicationProvider;
    private final a_2<DatabaseProvider> databaseProvider;
    private final ExoPlayerModule module;

    public SimpleCacheFactory(ExoPlayerModule exoPlayerModule, a_2<Application> provider, a_2<DatabaseProvider> provider2) {
        this.module = exoPlayerModule;
        this.applicationProvider = provider;
        this.databaseProvider = provider2;
    }

    public static SimpleCacheFactory create(ExoPlayerModule exoPlayerModule, a_2<Application> provider, a_2<DatabaseProvider> provider2) {
        return new SimpleCacheFactory(exoPlayerModule, provider, provider2);
    }

    /**
     * The cache is built only from the Application and a DatabaseProvider.
     */
    public static SimpleCache provideSimpleCache(ExoPlayerModule exoPlayerModule, Application application, DatabaseProvider databaseProvider) {
        return e_2.e(exoPlayerModule.provideSimpleCache(application, databaseProvider));
    }

    @Override
    public SimpleCache get() {
        return provideSimpleCache(this.module, this.applicationProvider.get(), this.databaseProvider.get());
    }
}
