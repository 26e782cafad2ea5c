/*
 * Provides ProvisionProcessor instances assembled from nine dependencies: user prefs, a notify
 * client, Gson, a JsonMerger, a translations fetcher, the translator, an analytics tracker,
 * feature config and a mutable locale flow. The factory holds one provider per dependency, and get
 * resolves all nine on every call, in constructor order, before newInstance builds a fresh
 * processor from them. Nothing is cached here, so processors share an object only when a provider
 * returns the same instance.
 */
package app.base.ui;

import com.google.gson.Gson;
import com.ixdetro.jsonmerger.JsonMerger;

import app.common.Translator;
import app.config.FeatureConfig;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import app.tracking.AnalyticsTracker;
import app.translations.TranslationsFetcher;

import java.util.Locale;

import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

public final class TranslationsManagerFactory implements Provider<ProvisionProcessor> {
  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<JsonMerger> jsonMergerProvider;

  private final Provider<TranslationsFetcher> translationsUseCaseProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<AnalyticsTracker> appsFlyerManagerProvider;

  private final Provider<FeatureConfig> flavorConstantsProvider;

  /**
   * Mutable state flow holding the app Locale. AppLocaleManagerFactory hands the same flow type to
   * LanguageManager, so if both providers return one instance, a locale set through either object
   * is seen by the other.
   */
  private final Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider;

  public TranslationsManagerFactory(Provider<UserPrefs> sharedPrefsProvider,
      Provider<NotifyClient> messageQueueProvider, Provider<Gson> gsonProvider,
      Provider<JsonMerger> jsonMergerProvider,
      Provider<TranslationsFetcher> translationsUseCaseProvider,
      Provider<Translator> translatorProvider,
      Provider<AnalyticsTracker> appsFlyerManagerProvider,
      Provider<FeatureConfig> flavorConstantsProvider,
      Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.gsonProvider = gsonProvider;
    this.jsonMergerProvider = jsonMergerProvider;
    this.translationsUseCaseProvider = translationsUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.appsFlyerManagerProvider = appsFlyerManagerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.mutableAppLocaleProvider = mutableAppLocaleProvider;
  }

  public static TranslationsManagerFactory create(Provider<UserPrefs> sharedPrefsProvider,
      Provider<NotifyClient> messageQueueProvider, Provider<Gson> gsonProvider,
      Provider<JsonMerger> jsonMergerProvider,
      Provider<TranslationsFetcher> translationsUseCaseProvider,
      Provider<Translator> translatorProvider,
      Provider<AnalyticsTracker> appsFlyerManagerProvider,
      Provider<FeatureConfig> flavorConstantsProvider,
      Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    return new TranslationsManagerFactory(sharedPrefsProvider, messageQueueProvider, gsonProvider, jsonMergerProvider, translationsUseCaseProvider, translatorProvider, appsFlyerManagerProvider, flavorConstantsProvider, mutableAppLocaleProvider);
  }

  /**
   * Builds directly from resolved values for callers outside the provider path; argument order
   * must follow the ProvisionProcessor constructor.
   */
  public static ProvisionProcessor newInstance(UserPrefs sharedPrefs, NotifyClient messageQueue,
      Gson gson, JsonMerger jsonMerger, TranslationsFetcher translationsUseCase,
      Translator translator, AnalyticsTracker appsFlyerManager, FeatureConfig flavorConstants,
      MutableStateFlow<Locale> mutableAppLocale) {
    return new ProvisionProcessor(sharedPrefs, messageQueue, gson, jsonMerger, translationsUseCase, translator, appsFlyerManager, flavorConstants, mutableAppLocale);
  }

  @Override
  public ProvisionProcessor get() {
    // All nine providers are queried once per call, left to right, so one that fails stops
    // construction before the processor exists.
    return newInstance(sharedPrefsProvider.get(), messageQueueProvider.get(), gsonProvider.get(), jsonMergerProvider.get(), translationsUseCaseProvider.get(), translatorProvider.get(), appsFlyerManagerProvider.get(), flavorConstantsProvider.get(), mutableAppLocaleProvider.get());
  }
}
