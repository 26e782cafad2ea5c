package app.download.di;

import download.togo.bridge.UserDownloadKeys;
import ic.e_2;
import rd.a_2;
import download.store.DownloadRepository;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class DownloadRepositoryFactory implements a_2<DownloadRepository> {
    private final a_2<DownloadsDatabase> databaseProvider;
    private final a_2<UserDownloadKeys> downloadIdProvider;
    private final DownloadDataModule module;

    public DownloadRepositoryFactory(DownloadDataModule downloadDataModule, a_2<DownloadsDatabase> provider, a_2<UserDownloadKeys> provider2) {
        this.module = downloadDataModule;
        this.databaseProvider = provider;
        this.downloadIdProvider = provider2;
    }

    public static DownloadRepositoryFactory create(DownloadDataModule downloadDataModule, a_2<DownloadsDatabase> provider, a_2<UserDownloadKeys> provider2) {
        return new DownloadRepositoryFactory(downloadDataModule, provider, provider2);
    }

    /**
     * Static so the repository can be built without a factory instance. The value comes from the
     * module's provideDownloadTracker, whatever that name suggests.
     */
    public static DownloadRepository provideDownloadRepository(DownloadDataModule downloadDataModule, DownloadsDatabase downloadsDatabase, UserDownloadKeys userDownloadKeys) {
        return e_2.e(downloadDataModule.provideDownloadTracker(downloadsDatabase, userDownloadKeys));
    }

    @Override
    public DownloadRepository get() {
        return provideDownloadRepository(this.module, this.databaseProvider.get(), this.downloadIdProvider.get());
    }
}
