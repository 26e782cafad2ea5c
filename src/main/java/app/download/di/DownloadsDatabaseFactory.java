/*
 * Creates the DownloadsDatabase by handing the Application from its provider to
 * DownloadDataModule.provideDownloadsDatabase. Its output type is the database dependency that
 * DownloadRepositoryFactory and DownloadStorageFactory take.
 */
package app.download.di;

import android.app.Application;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class DownloadsDatabaseFactory implements Provider<DownloadsDatabase> {
    private final Provider<Application> applicationProvider;
    private final DownloadDataModule module;

    public DownloadsDatabaseFactory(DownloadDataModule downloadDataModule, Provider<Application> provider) {
        this.module = downloadDataModule;
        this.applicationProvider = provider;
    }

    public static DownloadsDatabaseFactory create(DownloadDataModule downloadDataModule, Provider<Application> provider) {
        return new DownloadsDatabaseFactory(downloadDataModule, provider);
    }

    /**
     * A null from the module is not passed on: checkNotNullFromProvides throws
     * NullPointerException instead.
     */
    public static DownloadsDatabase provideDownloadsDatabase(DownloadDataModule downloadDataModule, Application application) {
        return Preconditions.checkNotNullFromProvides(downloadDataModule.provideDownloadsDatabase(application));
    }

    /**
     * Nothing is cached here, so each call reaches the module again.
     */
    @Override
    public DownloadsDatabase get() {
        return provideDownloadsDatabase(this.module, this.applicationProvider.get());
    }
}
