package app.di.core;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import rd.a_2;

/**
 * Builds a new UrlResolver from the current HTTP client and Gson on each get().
 */
public final class ApiClientFactory implements a_2<UrlResolver> {
    private final a_2<OkHttpClient> okHttpClientProvider;

    private final a_2<Gson> gsonProvider;

    public ApiClientFactory(
            a_2<OkHttpClient> okHttpClientProvider,
            a_2<Gson> gsonProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ApiClientFactory create(
            a_2<OkHttpClient> okHttpClientProvider,
            a_2<Gson> gsonProvider) {
        return new ApiClientFactory(okHttpClientProvider, gsonProvider);
    }

    /**
     * Static entry for callers that already hold both dependencies; argument order follows the
     * UrlResolver constructor.
     */
    public static UrlResolver newApiClient(OkHttpClient okHttpClient, Gson gson) {
        return new UrlResolver(okHttpClient, gson);
    }

    @Override
    public UrlResolver get() {
        return newApiClient(okHttpClientProvider.get(), gsonProvider.get());
    }
}
