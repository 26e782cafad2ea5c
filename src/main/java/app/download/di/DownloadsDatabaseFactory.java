package app.download.di;

import android.app.Application;

import ic.e_2;
import rd.a_2;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class DownloadsDatabaseFactory implements a_2<DownloadsDatabase> {
    private final a_2<Application> applicationProvider;
    private final DownloadDataModule module;

    public DownloadsDatabaseFactory(DownloadDataModule downloadDataModule, a_2<Application> provider) {
        this.module = downloadDataModule;
        this.applicationProvider = provider;
    }

    public static DownloadsDatabaseFactory create(DownloadDataModule downloadDataModule, a_2<Application> provider) {
        return new DownloadsDatabaseFactory(downloadDataModule, provider);
    }

    /**
     * Static entry point that needs no factory object.
     */
    public static DownloadsDatabase provideDownloadsDatabase(DownloadDataModule downloadDataModule, Application application) {
        return e_2.e(downloadDataModule.provideDownloadsDatabase(application));
    }

    @Override
    public DownloadsDatabase get() {
        return provideDownloadsDatabase(this.module, this.applicationProvider.get());
    }
}
