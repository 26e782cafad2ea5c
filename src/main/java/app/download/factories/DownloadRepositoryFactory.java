/*
 * Builds DownloadQuery objects around a DownloadCoordinator. create() and the constructor only
 * store the provider, and nothing is resolved until get(). get() then passes the provider's
 * current coordinator to newInstance and returns a new DownloadQuery on every call.
 */
package app.download.factories;

import javax.inject.Provider;
import app.download2.DownloadCoordinator;

public final class DownloadRepositoryFactory implements Provider {

    private final Provider<DownloadCoordinator> downloadToGoRepositoryProvider;


    public DownloadRepositoryFactory(Provider<DownloadCoordinator> downloadToGoRepositoryProvider) {
        this.downloadToGoRepositoryProvider = downloadToGoRepositoryProvider;
    }

    public static DownloadRepositoryFactory create(Provider<DownloadCoordinator> downloadToGoRepositoryProvider) {

        return new DownloadRepositoryFactory(downloadToGoRepositoryProvider);
    }

    public static DownloadQuery newInstance(DownloadCoordinator downloadToGoRepository) {

        return new DownloadQuery(downloadToGoRepository);
    }

    @Override
    public DownloadQuery get() {
        // Whether successive queries share one coordinator depends entirely on how the supplied
        // provider is scoped.
        return DownloadRepositoryFactory.newInstance(
                downloadToGoRepositoryProvider.get());
    }
}
