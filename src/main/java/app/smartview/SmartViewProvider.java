/*
 * Supplies a SmartviewViewModel on each get(). It resolves a SmartviewConnector and
 * AppDependencies from their providers and passes them to the held SmartViewModule's
 * newSmartViewPresenter. Nothing is cached here, so whether view models share a connector depends
 * entirely on the connector provider passed in.
 */
package app.smartview;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.common.AppDependencies;

public final class SmartViewProvider implements Provider<SmartviewViewModel> {
  private final SmartViewModule module;

  private final Provider<SmartviewConnector> smartViewMediatorProvider;

  private final Provider<AppDependencies> dpProvider;

  public SmartViewProvider(SmartViewModule module,
      Provider<SmartviewConnector> smartViewMediatorProvider,
      Provider<AppDependencies> dpProvider) {
    this.module = module;
    this.smartViewMediatorProvider = smartViewMediatorProvider;
    this.dpProvider = dpProvider;
  }

  @Override
  public SmartviewViewModel get() {
    return proxyProvideSmartView(module, smartViewMediatorProvider.get(), dpProvider.get());
  }

  public static SmartViewProvider create(SmartViewModule module,
      Provider<SmartviewConnector> smartViewMediatorProvider,
      Provider<AppDependencies> dpProvider) {
    return new SmartViewProvider(module, smartViewMediatorProvider, dpProvider);
  }

  public static SmartviewViewModel proxyProvideSmartView(SmartViewModule instance,
      SmartviewConnector mediator, AppDependencies dp) {
    // Throws a NullPointerException if the module returns null, which covers a subclass override
    // of newSmartViewPresenter. This keeps a null view model from reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.newSmartViewPresenter(mediator, dp));
  }
}
