/*
 * Provides UrlResolver objects built from an OkHttpClient and a Gson instance. Construction only
 * stores the two providers, so nothing is fetched until get() runs; get() then calls each provider
 * once and passes the results to newApiClient.
 */
package app.di.core;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ApiClientFactory implements Provider<UrlResolver> {
    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Gson> gsonProvider;

    public ApiClientFactory(
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Gson> gsonProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ApiClientFactory create(
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Gson> gsonProvider) {
        return new ApiClientFactory(okHttpClientProvider, gsonProvider);
    }

    public static UrlResolver newApiClient(OkHttpClient okHttpClient, Gson gson) {
        return new UrlResolver(okHttpClient, gson);
    }

    @Override
    public UrlResolver get() {
        // A new UrlResolver is made per call; the client and Gson are whatever the providers hand
        // back.
        return newApiClient(okHttpClientProvider.get(), gsonProvider.get());
    }
}
