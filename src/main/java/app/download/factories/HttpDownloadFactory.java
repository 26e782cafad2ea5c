/*
 * Supplies LicenseFetcher objects built from an ExoPlayer DefaultHttpDataSource.Factory and a
 * StringStateFlow. The constructor and create() only store the two providers. get() resolves both
 * in field order and hands them to newInstance, so each call yields a new fetcher.
 */
package app.download.factories;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import javax.inject.Provider;
import download.togo.bridge.StringStateFlow;

public final class HttpDownloadFactory implements Provider {

    /**
     * This holds the HTTP data source factory handed to each fetcher, so its configuration is
     * whatever the provider supplies at the moment get() runs.
     */
    private final Provider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider;
    private final Provider<StringStateFlow> downloadNotificationEventProvider;

    public HttpDownloadFactory(Provider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider,
                               Provider<StringStateFlow> downloadNotificationEventProvider) {
        this.httpDataSourceFactoryProvider = httpDataSourceFactoryProvider;
        this.downloadNotificationEventProvider = downloadNotificationEventProvider;
    }

    public static HttpDownloadFactory create(Provider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider,
                                             Provider<StringStateFlow> downloadNotificationEventProvider) {

        return new HttpDownloadFactory(httpDataSourceFactoryProvider, downloadNotificationEventProvider);
    }

    /**
     * Static construction path for callers that already have both objects, bypassing the
     * providers.
     */
    public static LicenseFetcher newInstance(DefaultHttpDataSource.Factory httpDataSourceFactory, StringStateFlow downloadNotificationEvent) {
        return new LicenseFetcher(httpDataSourceFactory, downloadNotificationEvent);
    }

    @Override
    public LicenseFetcher get() {
        return HttpDownloadFactory.newInstance(
                httpDataSourceFactoryProvider.get(),
                downloadNotificationEventProvider.get());
    }
}
