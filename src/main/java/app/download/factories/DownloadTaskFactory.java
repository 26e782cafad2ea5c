/*
 * Supplies DownloadController objects built from a DownloadCoordinator, a DownloadTransaction and
 * a StringStateFlow. The constructor and create() only store the three providers. get() resolves
 * one value from each, in field order, and passes them to newInstance, which constructs the
 * controller. Each get() call produces a new controller, while sharing of the dependencies depends
 * on how each provider is scoped.
 */
package app.download.factories;

import javax.inject.Provider;
import download.togo.bridge.StringStateFlow;
import app.download2.DownloadCoordinator;
import app.download.transaction.DownloadTransaction;

public final class DownloadTaskFactory implements Provider {

    private final Provider<DownloadCoordinator> downloadToGoRepositoryProvider;
    private final Provider<DownloadTransaction> downloadTransactionProvider;
    private final Provider<StringStateFlow> downloadNotificationEventProvider;

    public DownloadTaskFactory(Provider<DownloadCoordinator> downloadToGoRepositoryProvider,
                               Provider<DownloadTransaction> downloadTransactionProvider,
                               Provider<StringStateFlow> downloadNotificationEventProvider) {

        this.downloadToGoRepositoryProvider = downloadToGoRepositoryProvider;
        this.downloadTransactionProvider = downloadTransactionProvider;
        this.downloadNotificationEventProvider = downloadNotificationEventProvider;
    }

    public static DownloadTaskFactory create(
            Provider<DownloadCoordinator> downloadToGoRepositoryProvider,
            Provider<DownloadTransaction> downloadTransactionProvider,
            Provider<StringStateFlow> downloadNotificationEventProvider) {

        return new DownloadTaskFactory(downloadToGoRepositoryProvider,
                downloadTransactionProvider, downloadNotificationEventProvider);
    }

    /**
     * Static entry point for callers that already hold the three dependencies. The order must
     * match the DownloadController constructor.
     */
    public static DownloadController newInstance(DownloadCoordinator downloadToGoRepository, DownloadTransaction downloadTransaction, StringStateFlow downloadNotificationEvent) {

        return new DownloadController(downloadToGoRepository, downloadTransaction, downloadNotificationEvent);
    }

    @Override
    public DownloadController get() {
        // Each call pulls fresh values from the providers, so no dependency is captured when the
        // factory is created.
        return DownloadTaskFactory.newInstance(
                downloadToGoRepositoryProvider.get(),
                downloadTransactionProvider.get(),
                downloadNotificationEventProvider.get());
    }
}
