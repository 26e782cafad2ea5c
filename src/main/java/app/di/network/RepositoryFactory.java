package app.di.network;

import kotlinx.coroutines.CoroutineScope;

import app.time.Clock2;

import ic.e_2;

import rd.a_2;

/**
 * Holds no client; every get() resolves the data provider, scope and clock again and asks the
 * module for a new client.
 */
public final class RepositoryFactory implements a_2<NotifyClient> {
  private final NotifyModule module;

  private final a_2<NotifyDataProvider> dataProvider;

  private final a_2<CoroutineScope> scopeProvider;

  private final a_2<Clock2> timeProvider;

  public RepositoryFactory(
      NotifyModule module,
      a_2<NotifyDataProvider> dataProvider,
      a_2<CoroutineScope> scopeProvider,
      a_2<Clock2> timeProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.scopeProvider = scopeProvider;
    this.timeProvider = timeProvider;
  }

  public static RepositoryFactory create(
      NotifyModule module,
      a_2<NotifyDataProvider> dataProvider,
      a_2<CoroutineScope> scopeProvider,
      a_2<Clock2> timeProvider) {
    return new RepositoryFactory(module, dataProvider, scopeProvider, timeProvider);
  }

  /**
   * The module's result is returned through e_2.e, not directly.
   */
  public static NotifyClient provideRepository(
      NotifyModule instance,
      NotifyDataProvider dataProvider,
      CoroutineScope scope,
      Clock2 timeProvider) {
    return e_2.e(
            instance.createClient(dataProvider, scope, timeProvider));
  }

  @Override
  public NotifyClient get() {
    return provideRepository(module, dataProvider.get(), scopeProvider.get(), timeProvider.get());
  }
}
