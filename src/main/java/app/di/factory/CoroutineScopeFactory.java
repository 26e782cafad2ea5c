package app.di.factory;

import ae.q0_2;

import ic.Preconditions;

import rd.Provider;

/**
 * Depends on nothing but the module. Each get() calls StatisticsModule.createScope again and keeps
 * nothing.
 */
public final class CoroutineScopeFactory implements Provider<q0_2> {
  private final StatisticsModule module;

  public CoroutineScopeFactory(StatisticsModule module) {
    this.module = module;
  }

  public static CoroutineScopeFactory create(StatisticsModule module) {
    return new CoroutineScopeFactory(module);
  }

  public static q0_2 provideCoroutineScope(StatisticsModule module) {
    return Preconditions.e(module.createScope());
  }

  @Override
  public q0_2 get() {
    return provideCoroutineScope(module);
  }
}
