/*
 * Supplies DrmDownloadCoordinator objects built from four dependencies: a DownloadCoordinator, a
 * DownloadRepository, a DownloadTransaction and a CoroutineScope. The constructor and create()
 * only keep the four providers, so no dependency is resolved when the factory itself is built.
 * get() takes one value from each provider in field order and hands them to newInstance, which
 * calls the coordinator's constructor. Callers that already hold the values can call newInstance
 * directly, and each get() yields a new coordinator.
 */
package app.download.factories;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;
import download.store.DownloadRepository;
import app.download2.DownloadCoordinator;
import app.download.transaction.DownloadTransaction;

public final class DownloadScopeFactory implements Provider {

    /**
     * Providers are held instead of values so that each get() call reads whatever its provider
     * currently returns.
     */
    private final Provider<DownloadCoordinator> downloadToGoRepositoryProvider;
    private final Provider<DownloadRepository> downloadsDaoAccessProvider;
    private final Provider<DownloadTransaction> downloadTransactionProvider;
    private final Provider<CoroutineScope> scopeProvider;

    public DownloadScopeFactory(Provider<DownloadCoordinator> downloadToGoRepositoryProvider,
                                Provider<DownloadRepository> downloadsDaoAccessProvider,
                                Provider<DownloadTransaction> downloadTransactionProvider,
                                Provider<CoroutineScope> scopeProvider) {

        this.downloadToGoRepositoryProvider = downloadToGoRepositoryProvider;
        this.downloadsDaoAccessProvider = downloadsDaoAccessProvider;
        this.downloadTransactionProvider = downloadTransactionProvider;
        this.scopeProvider = scopeProvider;
    }

    public static DownloadScopeFactory create(
            Provider<DownloadCoordinator> downloadToGoRepositoryProvider,
            Provider<DownloadRepository> downloadsDaoAccessProvider,
            Provider<DownloadTransaction> downloadTransactionProvider,
            Provider<CoroutineScope> scopeProvider) {

        return new DownloadScopeFactory(downloadToGoRepositoryProvider,
                downloadsDaoAccessProvider, downloadTransactionProvider, scopeProvider);
    }

    /**
     * The argument order is coordinator, repository, transaction, scope, and it must stay aligned
     * with both get() and the DrmDownloadCoordinator constructor.
     */
    public static DrmDownloadCoordinator newInstance(DownloadCoordinator downloadToGoRepository, DownloadRepository downloadsDao,
                                                     DownloadTransaction downloadTransaction, CoroutineScope scope) {
        return new DrmDownloadCoordinator(downloadToGoRepository, downloadsDao, downloadTransaction, scope);
    }

    @Override
    public DrmDownloadCoordinator get() {
        // The four provider calls are evaluated left to right, so the coordinator is resolved
        // before the repository, transaction and scope.
        return DownloadScopeFactory.newInstance(
                downloadToGoRepositoryProvider.get(),
                downloadsDaoAccessProvider.get(),
                downloadTransactionProvider.get(),
                scopeProvider.get());
    }
}
