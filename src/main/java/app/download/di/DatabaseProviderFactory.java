/*
 * Supplies the ExoPlayer DatabaseProvider by fetching the Application from its provider and
 * passing it to ExoPlayerModule.provideDatabaseProvider.
 */
package app.download.di;

import android.app.Application;

import com.google.android.exoplayer2.database.DatabaseProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseProviderFactory implements Provider<DatabaseProvider> {
    private final Provider<Application> applicationProvider;
    private final ExoPlayerModule module;

    public DatabaseProviderFactory(ExoPlayerModule exoPlayerModule, Provider<Application> provider) {
        this.module = exoPlayerModule;
        this.applicationProvider = provider;
    }

    public static DatabaseProviderFactory create(ExoPlayerModule exoPlayerModule, Provider<Application> provider) {
        return new DatabaseProviderFactory(exoPlayerModule, provider);
    }

    /**
     * Usable without a Provider when the Application is already at hand. A null from the module
     * ends in a NullPointerException instead of being returned.
     */
    public static DatabaseProvider provideDatabaseProvider(ExoPlayerModule exoPlayerModule, Application application) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideDatabaseProvider(application));
    }

    /**
     * Resolves the Application on every call and holds no cached result.
     */
    @Override
    public DatabaseProvider get() {
        return provideDatabaseProvider(this.module, this.applicationProvider.get());
    }
}
