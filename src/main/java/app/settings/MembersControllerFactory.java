/*
 * Assembles a TvApiSettingsViewModel from nineteen dependencies, each held as a javax.inject
 * provider until get() runs. The constructor and create() only store the providers. get() resolves
 * all of them in declaration order and forwards the values to the static
 * proxyProvideMembersController(), which calls the view model constructor. Nothing is cached here,
 * so each get() produces a new view model. Whether its dependencies are shared with other objects
 * is decided by the providers passed in. The same positional order appears in the constructor,
 * create(), get() and the static builder, so adding or removing a dependency means editing all
 * four together.
 */
package app.settings;

import javax.inject.Provider;
import account.AccountManager;

import kotlinx.coroutines.CoroutineDispatcher;

import app.asset.labels.AssetLabelsProvider;

import app.config.FeatureConfig;

import app.di.zenvoto.ZenvotoMessageHandler;

import app.di3.EntitlementsController;

import app.factory.MembershipState;

import app.localization.LanguageManager;

import app.login.LoginController;

import app.login.LogoutManager;

import app.prefs.UserPrefs;

import app.provision2.ConsentManager;

import app.translations.TranslationsEventFlow;

import kotlinx.coroutines.flow.MutableStateFlow;

import packages.PackagesFetcher;

import app.common.AppDependencies;
import app.common.MemberApi;
import app.common.Translator;

public final class MembersControllerFactory implements Provider<TvApiSettingsViewModel> {
  private final Provider<AppDependencies> dpProvider;

  private final Provider<MemberApi> membersDataAccessProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<MembershipState> areMembersEnabledProvider;

  private final Provider<LanguageManager> langHelperProvider;

  private final Provider<LoginController> sessionInvalidatorProvider;

  private final Provider<TranslationsEventFlow> newTranslationsEventProvider;

  private final Provider<ConsentManager> provisionRepositoryProvider;

  private final Provider<LogoutManager> logOutUseCaseProvider;

  /**
   * Supplies AccountManager instances of the kind ProvisionServiceFactory constructs. Depending on
   * the binding, each view model may get its own manager or share one.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<PackagesFetcher> packagesManagerProvider;

  private final Provider<AssetLabelsProvider> assetLabelsProvider;

  private final Provider<FeatureConfig> flavorConstantsProvider;

  private final Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

  private final Provider<EntitlementsController> msqEntitlementsControllerProvider;

  /**
   * The dispatcher is passed straight to the view model. Which dispatcher it is depends only on
   * the binding behind this provider, so a different one can be supplied without changing this
   * class.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * Supplies a kotlinx MutableStateFlow<Integer> that is handed over unchanged. Because the flow
   * is mutable, every holder of the same flow instance can both read its current value and emit
   * new values.
   */
  private final Provider<MutableStateFlow<Integer>> badgeEventProvider;

  /**
   * Supplies VersionInfo objects of the kind BuildInfoFactory in this package builds from a
   * Translator.
   */
  private final Provider<VersionInfo> buildInfoProvider;

  /**
   * Only stores the providers and creates no dependency. Construction is therefore cheap, and a
   * provider that fails only surfaces on the first get().
   */
  public MembersControllerFactory(Provider<AppDependencies> dpProvider,
      Provider<MemberApi> membersDataAccessProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<MembershipState> areMembersEnabledProvider,
      Provider<LanguageManager> langHelperProvider,
      Provider<LoginController> sessionInvalidatorProvider,
      Provider<TranslationsEventFlow> newTranslationsEventProvider,
      Provider<ConsentManager> provisionRepositoryProvider,
      Provider<LogoutManager> logOutUseCaseProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Translator> translatorProvider,
      Provider<PackagesFetcher> packagesManagerProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider,
      Provider<FeatureConfig> flavorConstantsProvider,
      Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
      Provider<EntitlementsController> msqEntitlementsControllerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<MutableStateFlow<Integer>> badgeEventProvider,
      Provider<VersionInfo> buildInfoProvider) {
    this.dpProvider = dpProvider;
    this.membersDataAccessProvider = membersDataAccessProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.areMembersEnabledProvider = areMembersEnabledProvider;
    this.langHelperProvider = langHelperProvider;
    this.sessionInvalidatorProvider = sessionInvalidatorProvider;
    this.newTranslationsEventProvider = newTranslationsEventProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.logOutUseCaseProvider = logOutUseCaseProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.translatorProvider = translatorProvider;
    this.packagesManagerProvider = packagesManagerProvider;
    this.assetLabelsProvider = assetLabelsProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.badgeEventProvider = badgeEventProvider;
    this.buildInfoProvider = buildInfoProvider;
  }

  @Override
  public TvApiSettingsViewModel get() {
    // Calls each of the nineteen providers once per get(), left to right in argument order. If one
    // throws, later providers are not called and no view model is created.
    return proxyProvideMembersController(dpProvider.get(), membersDataAccessProvider.get(), sharedPrefsProvider.get(), areMembersEnabledProvider.get(), langHelperProvider.get(), sessionInvalidatorProvider.get(), newTranslationsEventProvider.get(), provisionRepositoryProvider.get(), logOutUseCaseProvider.get(), accountManagerProvider.get(), translatorProvider.get(), packagesManagerProvider.get(), assetLabelsProvider.get(), flavorConstantsProvider.get(), zenvotoHelperProvider.get(), msqEntitlementsControllerProvider.get(), dispatcherProvider.get(), badgeEventProvider.get(), buildInfoProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same parameter order, for callers that need a
   * factory instance built from providers.
   */
  public static MembersControllerFactory create(Provider<AppDependencies> dpProvider,
      Provider<MemberApi> membersDataAccessProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<MembershipState> areMembersEnabledProvider,
      Provider<LanguageManager> langHelperProvider,
      Provider<LoginController> sessionInvalidatorProvider,
      Provider<TranslationsEventFlow> newTranslationsEventProvider,
      Provider<ConsentManager> provisionRepositoryProvider,
      Provider<LogoutManager> logOutUseCaseProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Translator> translatorProvider,
      Provider<PackagesFetcher> packagesManagerProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider,
      Provider<FeatureConfig> flavorConstantsProvider,
      Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
      Provider<EntitlementsController> msqEntitlementsControllerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<MutableStateFlow<Integer>> badgeEventProvider,
      Provider<VersionInfo> buildInfoProvider) {
    return new MembersControllerFactory(dpProvider, membersDataAccessProvider, sharedPrefsProvider, areMembersEnabledProvider, langHelperProvider, sessionInvalidatorProvider, newTranslationsEventProvider, provisionRepositoryProvider, logOutUseCaseProvider, accountManagerProvider, translatorProvider, packagesManagerProvider, assetLabelsProvider, flavorConstantsProvider, zenvotoHelperProvider, msqEntitlementsControllerProvider, dispatcherProvider, badgeEventProvider, buildInfoProvider);
  }

  /**
   * Builds the view model from values that are already resolved, without providers. get()
   * delegates here, so both paths wire the constructor identically. The parameter named
   * loginController receives the value from sessionInvalidatorProvider.
   */
  public static TvApiSettingsViewModel proxyProvideMembersController(AppDependencies dp,
      MemberApi membersDataAccess, UserPrefs sharedPrefs,
      MembershipState areMembersEnabled, LanguageManager langHelper,
      LoginController loginController, TranslationsEventFlow newTranslationsEvent,
      ConsentManager provisionRepository, LogoutManager logOutUseCase,
      AccountManager accountManager, Translator translator, PackagesFetcher packagesManager,
      AssetLabelsProvider assetLabels, FeatureConfig flavorConstants,
      ZenvotoMessageHandler zenvotoHelper, EntitlementsController msqEntitlementsController,
      CoroutineDispatcher dispatcher, MutableStateFlow<Integer> badgeEvent, VersionInfo buildInfo) {
    // There is no Preconditions check here, unlike the smartview providers, because a constructor
    // call never yields null.
    return new TvApiSettingsViewModel(dp, membersDataAccess, sharedPrefs, areMembersEnabled, langHelper, loginController, newTranslationsEvent, provisionRepository, logOutUseCase, accountManager, translator, packagesManager, assetLabels, flavorConstants, zenvotoHelper, msqEntitlementsController, dispatcher, badgeEvent, buildInfo);
  }
}
