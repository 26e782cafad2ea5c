package app.download.di;

import app.norvator.tv.norvator.model.account.UserDataProvider;
import app.download.DownloadEnqueuer;
import ic.e_2;
import rd.a_2;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class DownloadStorageFactory implements a_2<DownloadEnqueuer> {
    private final a_2<DownloadsDatabase> databaseProvider;
    private final DownloadDataModule module;
    private final a_2<UserDataProvider> userDataProvider;

    public DownloadStorageFactory(DownloadDataModule downloadDataModule, a_2<DownloadsDatabase> provider, a_2<UserDataProvider> provider2) {
        this.module = downloadDataModule;
        this.databaseProvider = provider;
        this.userDataProvider = provider2;
    }

    public static DownloadStorageFactory create(DownloadDataModule downloadDataModule, a_2<DownloadsDatabase> provider, a_2<UserDataProvider> provider2) {
        return new DownloadStorageFactory(downloadDataModule, provider, provider2);
    }

    /**
     * Declared as DownloadEnqueuer, yet built by the module's provideDownloadsRepository. Keep the
     * two names in step when renaming either.
     */
    public static DownloadEnqueuer provideDownloadStorage(DownloadDataModule downloadDataModule, DownloadsDatabase downloadsDatabase, UserDataProvider userDataProvider) {
        return e_2.e(downloadDataModule.provideDownloadsRepository(downloadsDatabase, userDataProvider));
    }

    @Override
    public DownloadEnqueuer get() {
        return provideDownloadStorage(this.module, this.databaseProvider.get(), this.userDataProvider.get());
    }
}
