/*
 * Creates a DownloadEnqueuer through DownloadDataModule.provideDownloadsRepository, giving it the
 * DownloadsDatabase and the UserDataProvider resolved from their providers. It shares the
 * DownloadsDatabase dependency with DownloadRepositoryFactory. Both objects therefore work over
 * the same database only if the database provider they receive returns a single instance.
 */
package app.download.di;

import app.norvator.tv.norvator.model.account.UserDataProvider;
import app.download.DownloadEnqueuer;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class DownloadStorageFactory implements Provider<DownloadEnqueuer> {
    private final Provider<DownloadsDatabase> databaseProvider;
    private final DownloadDataModule module;
    private final Provider<UserDataProvider> userDataProvider;

    public DownloadStorageFactory(DownloadDataModule downloadDataModule, Provider<DownloadsDatabase> provider, Provider<UserDataProvider> provider2) {
        this.module = downloadDataModule;
        this.databaseProvider = provider;
        this.userDataProvider = provider2;
    }

    public static DownloadStorageFactory create(DownloadDataModule downloadDataModule, Provider<DownloadsDatabase> provider, Provider<UserDataProvider> provider2) {
        return new DownloadStorageFactory(downloadDataModule, provider, provider2);
    }

    /**
     * Callable with ready arguments. A null result from the module becomes a NullPointerException.
     */
    public static DownloadEnqueuer provideDownloadStorage(DownloadDataModule downloadDataModule, DownloadsDatabase downloadsDatabase, UserDataProvider userDataProvider) {
        return Preconditions.checkNotNullFromProvides(downloadDataModule.provideDownloadsRepository(downloadsDatabase, userDataProvider));
    }

    /**
     * Resolves the database first and then the user data, afresh on each call.
     */
    @Override
    public DownloadEnqueuer get() {
        return provideDownloadStorage(this.module, this.databaseProvider.get(), this.userDataProvider.get());
    }
}
