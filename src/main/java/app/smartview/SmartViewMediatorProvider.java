package app.smartview;

import android.app.Application;

import ic.e_2;

import app.common.AppDependencies;
import app.common.Translator;

/**
 * Builds the SmartviewConnector through the module, so the concrete class is chosen in
 * SmartViewModule, not here.
 */
public final class SmartViewMediatorProvider implements rd.a_2<SmartviewConnector> {
  private final SmartViewModule module;

  private final rd.a_2<AppDependencies> dpProvider;

  private final rd.a_2<Application> applicationProvider;

  private final rd.a_2<Translator> translatorProvider;

  public SmartViewMediatorProvider(SmartViewModule module, rd.a_2<AppDependencies> dpProvider,
      rd.a_2<Application> applicationProvider, rd.a_2<Translator> translatorProvider) {
    this.module = module;
    this.dpProvider = dpProvider;
    this.applicationProvider = applicationProvider;
    this.translatorProvider = translatorProvider;
  }

  @Override
  public SmartviewConnector get() {
    // The three inputs are resolved in this order on every call. A get() that throws stops
    // construction before the module is reached.
    return proxyProvideSmartViewMediator(module, dpProvider.get(), applicationProvider.get(), translatorProvider.get());
  }

  public static SmartViewMediatorProvider create(SmartViewModule module,
      rd.a_2<AppDependencies> dpProvider, rd.a_2<Application> applicationProvider,
      rd.a_2<Translator> translatorProvider) {
    return new SmartViewMediatorProvider(module, dpProvider, applicationProvider, translatorProvider);
  }

  public static SmartviewConnector proxyProvideSmartViewMediator(SmartViewModule instance,
      AppDependencies dp, Application context, Translator translator) {
    // As with the view model, the module's result goes through e_2.e before it is returned.
    return e_2.e(instance.newSmartViewMediatorImpl(dp, context, translator));
  }
}
