package app.devices;

import kotlinx.coroutines.CoroutineDispatcher;

import rd.a_2;

import app.common.Translator;

/**
 * Creates a new DispatcherHelper per get() from the dispatcher and translator providers.
 */
public final class DispatcherFactory implements a_2<DispatcherHelper> {
  private final a_2<CoroutineDispatcher> dispatcherProvider;

  private final a_2<Translator> translatorProvider;

  public DispatcherFactory(
      a_2<CoroutineDispatcher> dispatcherProvider,
      a_2<Translator> translatorProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.translatorProvider = translatorProvider;
  }

  public static DispatcherFactory create(
      a_2<CoroutineDispatcher> dispatcherProvider,
      a_2<Translator> translatorProvider) {
    return new DispatcherFactory(dispatcherProvider, translatorProvider);
  }

  /**
   * Static entry for callers with resolved values; argument order follows the DispatcherHelper
   * constructor.
   */
  public static DispatcherHelper newDispatcherHelper(
      CoroutineDispatcher dispatcher,
      Translator translator) {
    return new DispatcherHelper(dispatcher, translator);
  }

  @Override
  public DispatcherHelper get() {
    return newDispatcherHelper(dispatcherProvider.get(), translatorProvider.get());
  }
}
