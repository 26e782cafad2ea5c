package app.di.services;

import android.app.Application;

import app.norvator.tv.norvator.common.DialogsFactory;

import app.di3.EntitlementsController;

import app.common.AppDependencies;
import app.common.FeatureFlags;
import app.common.Translator;

import rd.a_2;

/**
 * Builds a RentModelLoader from eight injected dependencies.
 */
public final class ManagerFactory implements a_2 {
  private final a_2<AppDependencies> dpProvider;

  private final a_2<Translator> translatorProvider;

  private final a_2<Application> applicationProvider;

  private final a_2<DialogsFactory> dialogsFactoryProvider;

  private final a_2<FeatureFlags> permissionManagerProvider;

  private final a_2<EntitlementsController> entitlementsControllerProvider;

  private final a_2<Integer> errorIntervalProvider;

  private final a_2<Boolean> featureRentingProvider;

  public ManagerFactory(a_2<AppDependencies> dpProvider,
      a_2<Translator> translatorProvider, a_2<Application> applicationProvider,
      a_2<DialogsFactory> dialogsFactoryProvider,
      a_2<FeatureFlags> permissionManagerProvider,
      a_2<EntitlementsController> entitlementsControllerProvider,
      a_2<Integer> errorIntervalProvider, a_2<Boolean> featureRentingProvider) {
    this.dpProvider = dpProvider;
    this.translatorProvider = translatorProvider;
    this.applicationProvider = applicationProvider;
    this.dialogsFactoryProvider = dialogsFactoryProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.errorIntervalProvider = errorIntervalProvider;
    this.featureRentingProvider = featureRentingProvider;
  }

  public static ManagerFactory create(a_2<AppDependencies> dpProvider,
      a_2<Translator> translatorProvider, a_2<Application> applicationProvider,
      a_2<DialogsFactory> dialogsFactoryProvider,
      a_2<FeatureFlags> permissionManagerProvider,
      a_2<EntitlementsController> entitlementsControllerProvider,
      a_2<Integer> errorIntervalProvider, a_2<Boolean> featureRentingProvider) {
    return new ManagerFactory(dpProvider, translatorProvider, applicationProvider, dialogsFactoryProvider,
        permissionManagerProvider, entitlementsControllerProvider, errorIntervalProvider, featureRentingProvider);
  }

  /**
   * Argument order must match the RentModelLoader constructor exactly. Several arguments share
   * types with nearby parameters only by name, so swapping two providers of the same type would
   * compile without error.
   */
  public static RentModelLoader newInstance(AppDependencies dp, Translator tr, Application app,
      DialogsFactory dialogsFactory, FeatureFlags permissionManager,
      EntitlementsController entitlementsController, int errorInterval, boolean featureRenting) {
    return new RentModelLoader(dp, tr, app, dialogsFactory, permissionManager, entitlementsController, errorInterval, featureRenting);
  }

  @Override
  public RentModelLoader get() {
    return newInstance(dpProvider.get(), translatorProvider.get(), applicationProvider.get(), dialogsFactoryProvider.get(), permissionManagerProvider.get(), entitlementsControllerProvider.get(), errorIntervalProvider.get(), featureRentingProvider.get());
  }
}
