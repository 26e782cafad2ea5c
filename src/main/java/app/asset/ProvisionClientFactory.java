/*
 * Produces ProvisionClient objects wired with an OkHttp client, a Gson instance and a
 * ConsentManager. The factory keeps one provider per dependency, and get resolves all three on
 * each call before newInstance constructs a fresh client. Whether clients share one HTTP client or
 * one Gson therefore depends only on what those providers return.
 */
package app.asset;

import com.google.gson.Gson;

import app.provision2.ConsentManager;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ProvisionClientFactory implements Provider<ProvisionClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ConsentManager> provisionRepositoryProvider;

  public ProvisionClientFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider, Provider<ConsentManager> provisionRepositoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
  }

  public static ProvisionClientFactory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider, Provider<ConsentManager> provisionRepositoryProvider) {
    return new ProvisionClientFactory(okHttpClientProvider, gsonProvider, provisionRepositoryProvider);
  }

  public static ProvisionClient newInstance(OkHttpClient httpClient, Gson gson,
      ConsentManager provisionRepository) {
    return new ProvisionClient(httpClient, gson, provisionRepository);
  }

  @Override
  public ProvisionClient get() {
    // Argument order must follow the ProvisionClient constructor: HTTP client, Gson, then consent
    // manager.
    return newInstance(okHttpClientProvider.get(), gsonProvider.get(), provisionRepositoryProvider.get());
  }
}
