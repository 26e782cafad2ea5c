/*
 * Provides DispatcherHelper objects built from a CoroutineDispatcher and a Translator. The
 * constructor and the static create only store the two providers. newDispatcherHelper builds a
 * helper from values the caller already has, and get() feeds it fresh values from the providers.
 */
package app.devices;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

import app.common.Translator;

public final class DispatcherFactory implements Provider<DispatcherHelper> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<Translator> translatorProvider;

  public DispatcherFactory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<Translator> translatorProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.translatorProvider = translatorProvider;
  }

  public static DispatcherFactory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<Translator> translatorProvider) {
    return new DispatcherFactory(dispatcherProvider, translatorProvider);
  }

  public static DispatcherHelper newDispatcherHelper(
      CoroutineDispatcher dispatcher,
      Translator translator) {
    return new DispatcherHelper(dispatcher, translator);
  }

  @Override
  public DispatcherHelper get() {
    // Every call constructs a new DispatcherHelper; any sharing of the dispatcher or translator
    // depends on what the two providers return.
    return newDispatcherHelper(dispatcherProvider.get(), translatorProvider.get());
  }
}
