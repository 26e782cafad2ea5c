/*
 * Builds an AssetLabelsProvider from five dependencies: a Translator, user preferences, a
 * translation event flow, an entitlements controller and a coroutine scope. The constructor only
 * stores the five Providers. get() resolves each of them once per call and forwards the values, in
 * constructor order, to the static newInstance, so a new AssetLabelsProvider is produced every
 * time get() runs. create() is a static shorthand for the constructor.
 */
package app.asset.labels;

import app.common.Translator;

import app.di3.EntitlementsController;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

import app.prefs.UserPrefs;

import app.translations.TranslationsEventFlow;

public final class SessionControllerFactory implements Provider<AssetLabelsProvider> {
  private final Provider<Translator> translatorProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<TranslationsEventFlow> newTranslationsEventProvider;

  private final Provider<EntitlementsController> entitlementsControllerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public SessionControllerFactory(Provider<Translator> translatorProvider,
      Provider<UserPrefs> sharedPrefsProvider,
      Provider<TranslationsEventFlow> newTranslationsEventProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.translatorProvider = translatorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.newTranslationsEventProvider = newTranslationsEventProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public AssetLabelsProvider get() {
    // Each provider is asked for its value here rather than in the constructor, so whether the
    // Translator or the scope is shared or fresh depends on how those providers are bound.
    return newInstance(translatorProvider.get(), sharedPrefsProvider.get(), newTranslationsEventProvider.get(), entitlementsControllerProvider.get(), scopeProvider.get());
  }

  public static SessionControllerFactory create(Provider<Translator> translatorProvider,
      Provider<UserPrefs> sharedPrefsProvider,
      Provider<TranslationsEventFlow> newTranslationsEventProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new SessionControllerFactory(translatorProvider, sharedPrefsProvider, newTranslationsEventProvider, entitlementsControllerProvider, scopeProvider);
  }

  public static AssetLabelsProvider newInstance(Translator translator, UserPrefs sharedPrefs,
      TranslationsEventFlow newTranslationsEvent, EntitlementsController entitlementsController,
      CoroutineScope scope) {
    // Arguments are passed through unchecked, so a null from any provider reaches the constructor
    // as it is.
    return new AssetLabelsProvider(translator, sharedPrefs, newTranslationsEvent, entitlementsController, scope);
  }
}
