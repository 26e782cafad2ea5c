/*
 * Builds a new DemoLoginClient on each get() call. It resolves the OkHttpClient, Gson and
 * DeviceInfoProvider Providers in that order and passes them to newInstance. create only wraps the
 * constructor, and newInstance lets callers that already hold the three instances build a client
 * directly.
 */
package app.login;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import app.di.session.DeviceInfoProvider;

import javax.inject.Provider;

public final class ClientFactory implements Provider {
    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<DeviceInfoProvider> deviceInfoProvider;

    public ClientFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
            Provider<DeviceInfoProvider> deviceInfoProvider) {
        this.okHttpClientProvider = okHttpClientProvider;

        this.gsonProvider = gsonProvider;

        this.deviceInfoProvider = deviceInfoProvider;
    }

    /**
     * Resolves every Provider on each call, so whether clients share one HTTP client or Gson
     * depends on how those Providers are scoped.
     */
    @Override
    public DemoLoginClient get() {
        return newInstance(okHttpClientProvider.get(), gsonProvider.get(), deviceInfoProvider.get());
    }

    public static ClientFactory create(Provider<OkHttpClient> okHttpClientProvider,
            Provider<Gson> gsonProvider, Provider<DeviceInfoProvider> deviceInfoProvider) {
        return new ClientFactory(okHttpClientProvider, gsonProvider, deviceInfoProvider);
    }

    public static DemoLoginClient newInstance(OkHttpClient client, Gson gson,
            DeviceInfoProvider deviceInfo) {
        return new DemoLoginClient(client, gson, deviceInfo);
    }
}
