/*
 * Provides a NotifyClient by handing a NotifyDataProvider, a CoroutineScope and a Clock2 to
 * NotifyModule.createClient. The module instance is fixed at construction, and get() pulls fresh
 * values from the three providers each time it runs. create is a static shortcut for the
 * constructor.
 */
package app.di.network;

import kotlinx.coroutines.CoroutineScope;

import app.time.Clock2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Provider<NotifyClient> {
  private final NotifyModule module;

  private final Provider<NotifyDataProvider> dataProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Clock2> timeProvider;

  public RepositoryFactory(
      NotifyModule module,
      Provider<NotifyDataProvider> dataProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<Clock2> timeProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.scopeProvider = scopeProvider;
    this.timeProvider = timeProvider;
  }

  public static RepositoryFactory create(
      NotifyModule module,
      Provider<NotifyDataProvider> dataProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<Clock2> timeProvider) {
    return new RepositoryFactory(module, dataProvider, scopeProvider, timeProvider);
  }

  /**
   * Any caching is up to createClient; a null result makes Dagger's checkNotNullFromProvides throw
   * a NullPointerException instead of returning.
   */
  public static NotifyClient provideRepository(
      NotifyModule instance,
      NotifyDataProvider dataProvider,
      CoroutineScope scope,
      Clock2 timeProvider) {
    return Preconditions.checkNotNullFromProvides(
            instance.createClient(dataProvider, scope, timeProvider));
  }

  @Override
  public NotifyClient get() {
    return provideRepository(module, dataProvider.get(), scopeProvider.get(), timeProvider.get());
  }
}
