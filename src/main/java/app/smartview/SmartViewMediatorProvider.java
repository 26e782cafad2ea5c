/*
 * Produces a SmartviewConnector by asking a held SmartViewModule to build one from the current
 * AppDependencies, Application and Translator. The module is stored directly, while the other
 * three inputs are providers resolved on every get(). Each call therefore asks the module for a
 * new connector.
 */
package app.smartview;

import javax.inject.Provider;
import android.app.Application;

import dagger.internal.Preconditions;

import app.common.AppDependencies;
import app.common.Translator;

public final class SmartViewMediatorProvider implements Provider<SmartviewConnector> {
  private final SmartViewModule module;

  private final Provider<AppDependencies> dpProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<Translator> translatorProvider;

  public SmartViewMediatorProvider(SmartViewModule module, Provider<AppDependencies> dpProvider,
      Provider<Application> applicationProvider, Provider<Translator> translatorProvider) {
    this.module = module;
    this.dpProvider = dpProvider;
    this.applicationProvider = applicationProvider;
    this.translatorProvider = translatorProvider;
  }

  @Override
  public SmartviewConnector get() {
    return proxyProvideSmartViewMediator(module, dpProvider.get(), applicationProvider.get(), translatorProvider.get());
  }

  public static SmartViewMediatorProvider create(SmartViewModule module,
      Provider<AppDependencies> dpProvider, Provider<Application> applicationProvider,
      Provider<Translator> translatorProvider) {
    return new SmartViewMediatorProvider(module, dpProvider, applicationProvider, translatorProvider);
  }

  public static SmartviewConnector proxyProvideSmartViewMediator(SmartViewModule instance,
      AppDependencies dp, Application context, Translator translator) {
    // Dagger's Preconditions.checkNotNullFromProvides throws a NullPointerException if
    // newSmartViewMediatorImpl returns null. A subclassed module that returns null therefore fails
    // here rather than when the connector is first used.
    return Preconditions.checkNotNullFromProvides(instance.newSmartViewMediatorImpl(dp, context, translator));
  }
}
