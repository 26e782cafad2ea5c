/*
 * Builds a RentModelLoader for injection from eight providers, one for each constructor argument.
 * Each get pulls one value from every provider, in constructor order, and constructs a new loader,
 * so nothing is cached here. The two providers of boxed values are unboxed on their way into
 * newInstance. The static newInstance builds the loader from ready values for callers that hold
 * them instead of providers.
 */
package app.di.services;

import android.app.Application;

import app.norvator.tv.norvator.common.DialogsFactory;

import app.di3.EntitlementsController;

import app.common.AppDependencies;
import app.common.FeatureFlags;
import app.common.Translator;

import javax.inject.Provider;

public final class ManagerFactory implements Provider {
  private final Provider<AppDependencies> dpProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<DialogsFactory> dialogsFactoryProvider;

  /**
   * Holds FeatureFlags despite its name, and passes it as the loader's fifth argument.
   */
  private final Provider<FeatureFlags> permissionManagerProvider;

  private final Provider<EntitlementsController> entitlementsControllerProvider;

  /**
   * Unboxed to int in get, so a null from this provider throws NullPointerException before the
   * loader is built.
   */
  private final Provider<Integer> errorIntervalProvider;

  /**
   * Unboxed to boolean the same way, so a null here throws NullPointerException as well.
   */
  private final Provider<Boolean> featureRentingProvider;

  public ManagerFactory(Provider<AppDependencies> dpProvider,
      Provider<Translator> translatorProvider, Provider<Application> applicationProvider,
      Provider<DialogsFactory> dialogsFactoryProvider,
      Provider<FeatureFlags> permissionManagerProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<Integer> errorIntervalProvider, Provider<Boolean> featureRentingProvider) {
    this.dpProvider = dpProvider;
    this.translatorProvider = translatorProvider;
    this.applicationProvider = applicationProvider;
    this.dialogsFactoryProvider = dialogsFactoryProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.errorIntervalProvider = errorIntervalProvider;
    this.featureRentingProvider = featureRentingProvider;
  }

  /**
   * Does the same as the constructor, as a static entry point taking the same providers.
   */
  public static ManagerFactory create(Provider<AppDependencies> dpProvider,
      Provider<Translator> translatorProvider, Provider<Application> applicationProvider,
      Provider<DialogsFactory> dialogsFactoryProvider,
      Provider<FeatureFlags> permissionManagerProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<Integer> errorIntervalProvider, Provider<Boolean> featureRentingProvider) {
    return new ManagerFactory(dpProvider, translatorProvider, applicationProvider, dialogsFactoryProvider,
        permissionManagerProvider, entitlementsControllerProvider, errorIntervalProvider, featureRentingProvider);
  }

  /**
   * Builds the loader straight from values. Its argument order must match RentModelLoader's
   * constructor, since the two int and boolean slots and the reference slots are matched by
   * position.
   */
  public static RentModelLoader newInstance(AppDependencies dp, Translator tr, Application app,
      DialogsFactory dialogsFactory, FeatureFlags permissionManager,
      EntitlementsController entitlementsController, int errorInterval, boolean featureRenting) {
    return new RentModelLoader(dp, tr, app, dialogsFactory, permissionManager, entitlementsController, errorInterval, featureRenting);
  }

  @Override
  public RentModelLoader get() {
    // Each provider is called exactly once per get, left to right, so a provider that creates new
    // objects yields fresh ones for every loader.
    return newInstance(dpProvider.get(), translatorProvider.get(), applicationProvider.get(), dialogsFactoryProvider.get(), permissionManagerProvider.get(), entitlementsControllerProvider.get(), errorIntervalProvider.get(), featureRentingProvider.get());
  }
}
