package app.smartview;

import ic.e_2;

import app.common.AppDependencies;

/**
 * Construction is handed to the module, so the module decides which SmartviewViewModel class is
 * built.
 */
public final class SmartViewProvider implements rd.a_2<SmartviewViewModel> {
  private final SmartViewModule module;

  private final rd.a_2<SmartviewConnector> smartViewMediatorProvider;

  private final rd.a_2<AppDependencies> dpProvider;

  public SmartViewProvider(SmartViewModule module,
      rd.a_2<SmartviewConnector> smartViewMediatorProvider,
      rd.a_2<AppDependencies> dpProvider) {
    this.module = module;
    this.smartViewMediatorProvider = smartViewMediatorProvider;
    this.dpProvider = dpProvider;
  }

  @Override
  public SmartviewViewModel get() {
    // Both inputs are resolved anew on each call and passed in the order proxyProvideSmartView
    // expects.
    return proxyProvideSmartView(module, smartViewMediatorProvider.get(), dpProvider.get());
  }

  public static SmartViewProvider create(SmartViewModule module,
      rd.a_2<SmartviewConnector> smartViewMediatorProvider,
      rd.a_2<AppDependencies> dpProvider) {
    return new SmartViewProvider(module, smartViewMediatorProvider, dpProvider);
  }

  public static SmartviewViewModel proxyProvideSmartView(SmartViewModule instance,
      SmartviewConnector mediator, AppDependencies dp) {
    // The module's result goes through e_2.e before it is returned, so callers get that call's
    // result rather than the raw module value.
    return e_2.e(instance.newSmartViewPresenter(mediator, dp));
  }
}
