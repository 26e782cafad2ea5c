/*
 * Builds an AccountManager from five dependencies that are held as javax.inject providers. The
 * constructor and create() only store the providers, and nothing is resolved until get() runs.
 * Each get() call asks every provider for a value and passes the five values, in a fixed order, to
 * the static proxyProvideInstance(). That method calls the AccountManager constructor, so each
 * call returns a new instance. Whether the Gson, OkHttpClient and other values are shared between
 * instances depends on the providers that were passed in.
 */
package account;

import javax.inject.Provider;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import app.common.Translator;

import app.prefs.UserPrefs;

import app.provision2.ConsentManager;

public final class ProvisionServiceFactory implements Provider<AccountManager> {
  private final Provider<Gson> gsonProvider;

  private final Provider<ConsentManager> provisionRepositoryProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ProvisionServiceFactory(Provider<Gson> gsonProvider,
      Provider<ConsentManager> provisionRepositoryProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<Translator> translatorProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.gsonProvider = gsonProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public AccountManager get() {
    // Java evaluates the arguments left to right, so each provider is called once per get(). If
    // one throws, the providers after it are not called and no AccountManager is built.
    return proxyProvideInstance(gsonProvider.get(), provisionRepositoryProvider.get(), sharedPrefsProvider.get(), translatorProvider.get(), okHttpClientProvider.get());
  }

  public static ProvisionServiceFactory create(Provider<Gson> gsonProvider,
      Provider<ConsentManager> provisionRepositoryProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<Translator> translatorProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ProvisionServiceFactory(gsonProvider, provisionRepositoryProvider, sharedPrefsProvider, translatorProvider, okHttpClientProvider);
  }

  /**
   * Builds directly from values that are already resolved. Because get() delegates here, both ways
   * of getting an AccountManager call the constructor the same way.
   */
  public static AccountManager proxyProvideInstance(Gson gson,
      ConsentManager provisionRepository, UserPrefs sharedPrefs, Translator translator,
      OkHttpClient okHttpClient) {
    return new AccountManager(gson, provisionRepository, sharedPrefs, translator, okHttpClient);
  }
}
