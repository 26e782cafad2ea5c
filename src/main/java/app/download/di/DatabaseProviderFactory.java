package app.download.di;

import android.app.Application;

import com.google.android.exoplayer2.database.DatabaseProvider;
import ic.e_2;
import rd.a_2;

public final class DatabaseProviderFactory implements a_2<DatabaseProvider> {
    private final a_2<Application> applicationProvider;
    private final ExoPlayerModule module;

    public DatabaseProviderFactory(ExoPlayerModule exoPlayerModule, a_2<Application> provider) {
        this.module = exoPlayerModule;
        this.applicationProvider = provider;
    }

    public static DatabaseProviderFactory create(ExoPlayerModule exoPlayerModule, a_2<Application> provider) {
        return new DatabaseProviderFactory(exoPlayerModule, provider);
    }

    /**
     * SimpleCacheFactory and DownloadManagerFactory take the same DatabaseProvider type. Hand both
     * one shared result when they must see the same database.
     */
    public static DatabaseProvider provideDatabaseProvider(ExoPlayerModule exoPlayerModule, Application application) {
        return e_2.e(exoPlayerModule.provideDatabaseProvider(application));
    }

    @Override
    public DatabaseProvider get() {
        return provideDatabaseProvider(this.module, this.applicationProvider.get());
    }
}
