package app.download.di;

import download.DownloadApi;
import app.download.transaction.DownloadTransaction;
import media.MediaParametersFactory;
import ic.e_2;
import rd.a_2;

public final class DownloadServiceFactory implements a_2<DownloadTransaction> {
    private final a_2<DownloadApi> downloadApiProvider;
    private final a_2<MediaParametersFactory> mediaParametersFactoryProvider;
    private final ExoPlayerModule module;

    public DownloadServiceFactory(ExoPlayerModule exoPlayerModule, a_2<DownloadApi> provider, a_2<MediaParametersFactory> provider2) {
        this.module = exoPlayerModule;
        this.downloadApiProvider = provider;
        this.mediaParametersFactoryProvider = provider2;
    }

    public static DownloadServiceFactory create(ExoPlayerModule exoPlayerModule, a_2<DownloadApi> provider, a_2<MediaParametersFactory> provider2) {
        return new DownloadServiceFactory(exoPlayerModule, provider, provider2);
    }

    /**
     * Named after a service, yet returns the module's provideMediaDownloader result as a
     * DownloadTransaction.
     */
    public static DownloadTransaction provideDownloadService(ExoPlayerModule exoPlayerModule, DownloadApi downloadApi, MediaParametersFactory mediaParametersFactory) {
        return e_2.e(exoPlayerModule.provideMediaDownloader(downloadApi, mediaParametersFactory));
    }

    @Override
    public DownloadTransaction get() {
        return provideDownloadService(this.module, this.downloadApiProvider.get(), this.mediaParametersFactoryProvider.get());
    }
}
