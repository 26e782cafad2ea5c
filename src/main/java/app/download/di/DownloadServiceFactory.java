/*
 * Supplies a DownloadTransaction by passing a DownloadApi and a MediaParametersFactory, each
 * pulled from its provider, to ExoPlayerModule.provideMediaDownloader. Injection sites that ask
 * for a DownloadTransaction receive whatever that module method returns.
 */
package app.download.di;

import download.DownloadApi;
import app.download.transaction.DownloadTransaction;
import media.MediaParametersFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadServiceFactory implements Provider<DownloadTransaction> {
    private final Provider<DownloadApi> downloadApiProvider;
    private final Provider<MediaParametersFactory> mediaParametersFactoryProvider;
    private final ExoPlayerModule module;

    public DownloadServiceFactory(ExoPlayerModule exoPlayerModule, Provider<DownloadApi> provider, Provider<MediaParametersFactory> provider2) {
        this.module = exoPlayerModule;
        this.downloadApiProvider = provider;
        this.mediaParametersFactoryProvider = provider2;
    }

    public static DownloadServiceFactory create(ExoPlayerModule exoPlayerModule, Provider<DownloadApi> provider, Provider<MediaParametersFactory> provider2) {
        return new DownloadServiceFactory(exoPlayerModule, provider, provider2);
    }

    /**
     * Static form for callers that already hold both dependencies. A null module result is turned
     * into a NullPointerException instead of being passed on.
     */
    public static DownloadTransaction provideDownloadService(ExoPlayerModule exoPlayerModule, DownloadApi downloadApi, MediaParametersFactory mediaParametersFactory) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideMediaDownloader(downloadApi, mediaParametersFactory));
    }

    /**
     * Resolves the API before the parameters factory on every call, and keeps no instance.
     */
    @Override
    public DownloadTransaction get() {
        return provideDownloadService(this.module, this.downloadApiProvider.get(), this.mediaParametersFactoryProvider.get());
    }
}
