/*
 * Supplies DownloadRemover objects built from the Application and a DownloadRepository. The
 * constructor and create() only keep the providers, and get() resolves both and passes them to
 * newInstance. Each get() constructs a new remover.
 */
package app.download.factories;

import android.app.Application;

import javax.inject.Provider;
import download.store.DownloadRepository;

public final class DownloadsDaoFactory implements Provider {

    private final Provider<Application> applicationProvider;
    private final Provider<DownloadRepository> downloadsDaoAccessProvider;

    public DownloadsDaoFactory(Provider<Application> applicationProvider,
                               Provider<DownloadRepository> downloadsDaoAccessProvider) {

        this.applicationProvider = applicationProvider;
        this.downloadsDaoAccessProvider = downloadsDaoAccessProvider;
    }

    public static DownloadsDaoFactory create(
            Provider<Application> applicationProvider,
            Provider<DownloadRepository> downloadsDaoAccessProvider) {

        return new DownloadsDaoFactory(applicationProvider, downloadsDaoAccessProvider);
    }

    /**
     * The context comes first and the repository second, matching the order used in get().
     */
    public static DownloadRemover newInstance(Application context, DownloadRepository downloadsDao) {
        return new DownloadRemover(context, downloadsDao);
    }

    @Override
    public DownloadRemover get() {
        return DownloadsDaoFactory.newInstance(
                applicationProvider.get(),
                downloadsDaoAccessProvider.get());
    }
}
