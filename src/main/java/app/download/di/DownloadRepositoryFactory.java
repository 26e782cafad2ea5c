/*
 * Builds a DownloadRepository through DownloadDataModule.provideDownloadTracker, feeding it the
 * DownloadsDatabase and the UserDownloadKeys taken from their providers. It depends on
 * DownloadDataModule, the module that also creates the DownloadsDatabase, rather than on
 * ExoPlayerModule. get() resolves the database first and then the keys, and the static method
 * rejects a null result.
 */
package app.download.di;

import download.togo.bridge.UserDownloadKeys;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import download.store.DownloadRepository;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class DownloadRepositoryFactory implements Provider<DownloadRepository> {
    private final Provider<DownloadsDatabase> databaseProvider;
    private final Provider<UserDownloadKeys> downloadIdProvider;
    private final DownloadDataModule module;

    public DownloadRepositoryFactory(DownloadDataModule downloadDataModule, Provider<DownloadsDatabase> provider, Provider<UserDownloadKeys> provider2) {
        this.module = downloadDataModule;
        this.databaseProvider = provider;
        this.downloadIdProvider = provider2;
    }

    public static DownloadRepositoryFactory create(DownloadDataModule downloadDataModule, Provider<DownloadsDatabase> provider, Provider<UserDownloadKeys> provider2) {
        return new DownloadRepositoryFactory(downloadDataModule, provider, provider2);
    }

    /**
     * Can be called directly with already-resolved arguments. A null from the module raises
     * NullPointerException instead of being handed on.
     */
    public static DownloadRepository provideDownloadRepository(DownloadDataModule downloadDataModule, DownloadsDatabase downloadsDatabase, UserDownloadKeys userDownloadKeys) {
        return Preconditions.checkNotNullFromProvides(downloadDataModule.provideDownloadTracker(downloadsDatabase, userDownloadKeys));
    }

    /**
     * Both dependencies are resolved again on each call.
     */
    @Override
    public DownloadRepository get() {
        return provideDownloadRepository(this.module, this.databaseProvider.get(), this.downloadIdProvider.get());
    }
}
