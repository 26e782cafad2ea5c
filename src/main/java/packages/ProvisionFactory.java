/*
 * Creates PackagesFetcher objects. The constructor and create store providers for an OkHttpClient,
 * a Gson and a ConsentManager. get() resolves all three and passes them to newInstance, which
 * calls the PackagesFetcher constructor in that order.
 */
package packages;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import app.provision2.ConsentManager;

import javax.inject.Provider;

public final class ProvisionFactory implements Provider<PackagesFetcher> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ConsentManager> provisionRepositoryProvider;

  public ProvisionFactory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<ConsentManager> provisionRepositoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
  }

  public static ProvisionFactory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<ConsentManager> provisionRepositoryProvider) {
    return new ProvisionFactory(okHttpClientProvider, gsonProvider, provisionRepositoryProvider);
  }

  public static PackagesFetcher newInstance(
      OkHttpClient okHttpClient, Gson gson, ConsentManager provisionRepository) {
    return new PackagesFetcher(okHttpClient, gson, provisionRepository);
  }

  /**
   * Each call builds a new PackagesFetcher; whether the client and Gson inside are shared across
   * calls is up to the providers.
   */
  @Override
  public PackagesFetcher get() {
    return newInstance(
        okHttpClientProvider.get(), gsonProvider.get(), provisionRepositoryProvider.get());
  }
}
