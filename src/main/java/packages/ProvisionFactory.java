package packages;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import app.provision2.ConsentManager;

import rd.a_2;

/**
 * Provider for PackagesFetcher. Every get() creates a new fetcher and calls get() on all three
 * providers again.
 */
public final class ProvisionFactory implements a_2<PackagesFetcher> {
  private final a_2<OkHttpClient> okHttpClientProvider;

  private final a_2<Gson> gsonProvider;

  private final a_2<ConsentManager> provisionRepositoryProvider;

  public ProvisionFactory(
      a_2<OkHttpClient> okHttpClientProvider,
      a_2<Gson> gsonProvider,
      a_2<ConsentManager> provisionRepositoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
  }

  public static ProvisionFactory create(
      a_2<OkHttpClient> okHttpClientProvider,
      a_2<Gson> gsonProvider,
      a_2<ConsentManager> provisionRepositoryProvider) {
    return new ProvisionFactory(okHttpClientProvider, gsonProvider, provisionRepositoryProvider);
  }

  /**
   * Builds a fetcher from ready instances, bypassing the providers. The argument order must match
   * the PackagesFetcher constructor.
   */
  public static PackagesFetcher newInstance(
      OkHttpClient okHttpClient, Gson gson, ConsentManager provisionRepository) {
    return new PackagesFetcher(okHttpClient, gson, provisionRepository);
  }

  @Override
  public PackagesFetcher get() {
    return newInstance(
        okHttpClientProvider.get(), gsonProvider.get(), provisionRepositoryProvider.get());
  }
}
