/*
 * Wraps CoreModule's analytics collector method as a Provider. get() calls the static provide
 * method, which asks the module for a collector on each call and refuses a null result.
 */
package app.di.factory;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsCollectorFactory implements Provider<AnalyticsCollector> {
  private final CoreModule module;

  public AnalyticsCollectorFactory(CoreModule module) {
    this.module = module;
  }

  public static AnalyticsCollectorFactory create(CoreModule module) {
    return new AnalyticsCollectorFactory(module);
  }

  public static AnalyticsCollector provideAnalyticsCollector(CoreModule module) {
    // checkNotNullFromProvides throws if the module returns null, so get() never hands null to its
    // caller.
    return Preconditions.checkNotNullFromProvides(module.provideAnalyticsCollector());
  }

  @Override
  public AnalyticsCollector get() {
    return provideAnalyticsCollector(module);
  }


}
