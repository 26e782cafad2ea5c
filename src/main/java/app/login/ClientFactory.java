package app.login;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import app.di.session.DeviceInfoProvider;

import rd.a_2;

/**
 * Produces a new DemoLoginClient on every get(); no instance is kept between calls.
 */
public final class ClientFactory implements a_2 {
    private final a_2<OkHttpClient> okHttpClientProvider;

    private final a_2<Gson> gsonProvider;

    private final a_2<DeviceInfoProvider> deviceInfoProvider;

    public ClientFactory(a_2<OkHttpClient> okHttpClientProvider, a_2<Gson> gsonProvider,
            a_2<DeviceInfoProvider> deviceInfoProvider) {
        this.okHttpClientProvider = okHttpClientProvider;

        this.gsonProvider = gsonProvider;

        this.deviceInfoProvider = deviceInfoProvider;
    }

    /**
     * Each call resolves the client, Gson and device info again, in that order.
     */
    @Override
    public DemoLoginClient get() {
        return newInstance(okHttpClientProvider.get(), gsonProvider.get(), deviceInfoProvider.get());
    }

    public static ClientFactory create(a_2<OkHttpClient> okHttpClientProvider,
            a_2<Gson> gsonProvider, a_2<DeviceInfoProvider> deviceInfoProvider) {
        return new ClientFactory(okHttpClientProvider, gsonProvider, deviceInfoProvider);
    }

    /**
     * get() delegates here; it can also be called directly with ready values.
     */
    public static DemoLoginClient newInstance(OkHttpClient client, Gson gson,
            DeviceInfoProvider deviceInfo) {
        return new DemoLoginClient(client, gson, deviceInfo);
    }
}
